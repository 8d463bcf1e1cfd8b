/*
 * Fetches the invoice list and per-invoice totals through ApiManager as Compose state, then
 * derives balances and a status from those totals. Until a successful fetch sets totals, every
 * lookup below returns 0.0.
 */
package com.drarivan.waleedschool.ui.screens.invoice

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.data.models.GrandTotalAndPayment
import com.drarivan.waleedschool.data.models.MainInvoice

import kotlinx.coroutines.launch

class InvoiceListViewModel : ViewModel() {
    val mainInvoices = mutableStateOf<List<MainInvoice>>(emptyList())
    val totals = mutableStateOf<GrandTotalAndPayment?>(null)
    val isLoading = mutableStateOf(false)
    val errorMessage = mutableStateOf<String?>(null)

    fun fetchInvoices() {
        isLoading.value = true
        errorMessage.value = null
        viewModelScope.launch {
            try {
                val rsp = ApiManager.getInvoices()
                isLoading.value = false
                if (rsp.status) {
                    mainInvoices.value = rsp.mainInvoices
                    totals.value = rsp.totals
                } else {
                    errorMessage.value = rsp.message
                }
            } catch (e: Exception) {
                isLoading.value = false
                errorMessage.value = e.message ?: "تعذر تحميل الفواتير"
            }
        }
    }

    /**
     * The totals maps are keyed by the id as a string, so id 12 reads key "12".
     */
    fun grandTotal(invoiceID: Int): Double = totals.value?.grandtotal?.get("$invoiceID") ?: 0.0
    fun totalPayment(invoiceID: Int): Double = totals.value?.totalpayment?.get("$invoiceID") ?: 0.0
    fun remainingBalance(invoiceID: Int): Double {
        val total = grandTotal(invoiceID)
        val paid = totalPayment(invoiceID)
        val weaver = totals.value?.totalweaver?.get("$invoiceID") ?: 0.0
        // Remaining is total minus payments and the totalweaver amount: 500 total, 300 paid and 50
        // weaver leave 150.
        return total - (paid + weaver)
    }

    fun paymentStatus(invoiceID: Int): Pair<String, String> {
        val rem = remainingBalance(invoiceID)
        val total = grandTotal(invoiceID)
        // The fully-paid test runs first, so an overpayment with a positive total counts as paid.
        // With no totals, rem and total are both 0.0, which gives unpaid (Red).
        return if (rem <= 0.0 && total > 0) Pair("مدفوعة بالكامل", "Green")
        else if (rem == total) Pair("غير مدفوعة", "Red")
        else Pair("مدفوعة جزئياً", "Orange")
    }
}
