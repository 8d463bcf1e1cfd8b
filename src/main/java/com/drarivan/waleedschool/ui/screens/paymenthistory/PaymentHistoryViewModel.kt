/*
 * Loads the payment history from ApiManager and exposes it as Compose state that a screen can
 * observe. A caller invokes fetchPaymentHistory, which sets the loading flag, clears the error,
 * and then, in viewModelScope, either turns the response's data.payments array into
 * PaymentHistoryItem rows or sets an error message. totalPaidAmount is recomputed from the current
 * payments on every read.
 */
package com.drarivan.waleedschool.ui.screens.paymenthistory

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import kotlinx.coroutines.launch
import org.json.JSONObject

class PaymentHistoryViewModel : ViewModel() {
    val isLoading: MutableState<Boolean> = mutableStateOf(false)
    val errorMessage: MutableState<String> = mutableStateOf("")
    val payments: MutableState<List<PaymentHistoryItem>> = mutableStateOf<List<PaymentHistoryItem>>(emptyList())

    /**
     * Amounts that don't parse as numbers are skipped, not counted as zero; for example "100",
     * "abc" and "50.5" sum to 150.5.
     */
    val totalPaidAmount: Double
        get() = payments.value.mapNotNull { it.amount.toDoubleOrNull() }.sum()

    fun fetchPaymentHistory() {
        isLoading.value = true
        // Clearing the error first means a retry hides the previous failure while it loads.
        errorMessage.value = ""
        viewModelScope.launch {
            try {
                val json: JSONObject = ApiManager.getPaymentHistory()
                // The loading flag is cleared as soon as the response arrives, before parsing; the
                // catch block clears it too, so a failed request doesn't leave it true.
                isLoading.value = false
                val status = json.optBoolean("status", false)
                val data = json.optObjectOrNull("data")
                // If status is false or missing, or there is no data object, the error path runs
                // and the previous payments list is kept unchanged.
                if (status && data != null) {
                    // The backend uses differing key names, so each field falls back through alternatives
                    payments.value = data.optArrayOrEmpty("payments").toObjectList().mapIndexed { index, dict ->
                        PaymentHistoryItem(
                            id = dict.stringValueOrNull("paymentID") ?: index.toString(),
                            amount = dict.stringValueOrNull("paymentamount")
                                ?: dict.stringValueOrNull("amount")
                                ?: "0",
                            date = dict.stringValueOrNull("paymentdate")
                                ?: dict.stringValueOrNull("date"),
                            paymentType = dict.stringValueOrNull("paymenttype")
                                ?: dict.stringValueOrNull("type")
                                ?: dict.stringValueOrNull("method"),
                            studentName = dict.stringValueOrNull("studentname")
                                ?: dict.stringValueOrNull("studentName")
                                ?: dict.stringValueOrNull("name")
                                ?: dict.stringValueOrNull("srname")
                        )
                    }
                } else {
                    val rawMessage = json.stringValueOrNull("message") ?: "فشل في تحميل سجل الدفعات"
                    // Any server message containing "permission", in any letter case, is replaced
                    // by a fixed explanation; other messages are shown as received.
                    errorMessage.value = if (rawMessage.contains("permission", ignoreCase = true)) {
                        "صلاحية عرض سجل الدفعات غير مفعّلة لحسابك من إعدادات المدرسة."
                    } else {
                        rawMessage
                    }
                }
            } catch (e: Exception) {
                isLoading.value = false
                // If e.message is null, the string template shows the word null in the text.
                errorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }
}
