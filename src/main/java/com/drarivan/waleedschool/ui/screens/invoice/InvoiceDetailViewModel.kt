/*
 * Loads one invoice's details from ApiManager into Compose state that a screen observes; load
 * stores the id, sets the loading flag, clears the old error, then a viewModelScope coroutine
 * writes either the result or a message.
 */
package com.drarivan.waleedschool.ui.screens.invoice

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.data.models.InvoiceDetailResult

import kotlinx.coroutines.launch

class InvoiceDetailViewModel : ViewModel() {
    val detailData = mutableStateOf<InvoiceDetailResult?>(null)
    val isLoading = mutableStateOf(false)
    val errorMessage = mutableStateOf<String?>(null)
    var invoiceID: Int = 0
        private set

    fun load(invoiceID: Int) {
        this.invoiceID = invoiceID
        isLoading.value = true
        errorMessage.value = null
        viewModelScope.launch {
            try {
                val rsp = ApiManager.getInvoiceDetails(invoiceID)
                // The flag is cleared before the status check, so success and a server-reported
                // failure both end loading; on failure, detailData keeps any earlier value.
                isLoading.value = false
                if (rsp.status) {
                    detailData.value = rsp
                } else {
                    errorMessage.value = rsp.message
                }
            } catch (e: Exception) {
                isLoading.value = false
                errorMessage.value = e.message ?: "تعذر تحميل تفاصيل الفاتورة"
            }
        }
    }

    /**
     * Looks up the id's string form in the loaded feetypes map, falling back to a fixed label when
     * nothing is loaded or the key is absent.
     */
    fun feeTypeName(id: Int): String = detailData.value?.feetypes?.get("$id") ?: "رسوم مدرسية"
}
