/*
 * Fetches one receipt's details through ApiManager.getReceiptDetails in viewModelScope and exposes
 * the outcome as Compose states. load saves both IDs, sets isLoading and clears errorMessage, then
 * fills receiptData or errorMessage once the call returns or throws.
 */
package com.drarivan.waleedschool.ui.screens.invoice

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.data.models.ReceiptDetailResult
import kotlinx.coroutines.launch

class ReceiptDetailViewModel : ViewModel() {

    val receiptData: MutableState<ReceiptDetailResult?> = mutableStateOf(null)
    val isLoading: MutableState<Boolean> = mutableStateOf(false)
    val errorMessage: MutableState<String?> = mutableStateOf(null)

    private var globalPaymentID: Int = 0
    private var mainInvoiceID: Int = 0

    fun load(globalPaymentID: Int, mainInvoiceID: Int) {
        this.globalPaymentID = globalPaymentID
        this.mainInvoiceID = mainInvoiceID
        isLoading.value = true
        errorMessage.value = null

        viewModelScope.launch {
            try {
                val result = ApiManager.getReceiptDetails(
                    globalPaymentID,
                    mainInvoiceID
                )
                // Cleared before branching so both the success and failed-status paths end
                // loading.
                isLoading.value = false
                if (result.status) {
                    receiptData.value = result
                } else {
                    // On a false status, any earlier receiptData is left as it was.
                    errorMessage.value = result.message
                }
            } catch (e: Exception) {
                isLoading.value = false
                // Falls back to a fixed text when the exception has no message.
                errorMessage.value = e.message ?: "تعذر تحميل السند"
            }
        }
    }

    /**
     * Reuses the IDs saved by the last load; both are 0 before any load.
     */
    fun retry() = load(globalPaymentID, mainInvoiceID)
}
