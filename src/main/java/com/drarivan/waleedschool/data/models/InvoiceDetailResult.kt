/*
 * Parses an invoice-detail response. Status and message come from the top level, while every other
 * field is read from the nested "data" object and handed to each model's own fromJson. Nested
 * objects become null and the lists and fee-type map become empty when their lookup yields null,
 * so callers check for null or empty values instead of catching parse errors.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import com.drarivan.waleedschool.core.network.toStringMap
import org.json.JSONObject

data class InvoiceDetailResult(
    val status: Boolean,
    val message: String,
    val maininvoice: MainInvoice?,
    val invoices: List<InvoiceItem>,
    val totals: SingleGrandTotalAndPayment?,
    val student: StudentDetail?,
    val createuser: String?,
    val feetypes: Map<String, String>,
    val payments: List<PaymentItem>
) {
    companion object {
        fun fromJson(json: JSONObject): InvoiceDetailResult {
            // Read once, so if it yields null, all seven data-derived fields fall back to null or
            // empty together.
            val data = json.optObjectOrNull("data")
            return InvoiceDetailResult(
                status = json.optBoolean("status", false),
                message = json.optString("message", ""),
                maininvoice = data?.optObjectOrNull("maininvoice")?.let { MainInvoice.fromJson(it) },
                invoices = data?.optArrayOrEmpty("invoices")?.toObjectList()?.map { InvoiceItem.fromJson(it) } ?: emptyList(),
                totals = data?.optObjectOrNull("grandtotalandpayment")?.let { SingleGrandTotalAndPayment.fromJson(it) },
                student = data?.optObjectOrNull("student")?.let { StudentDetail.fromJson(it) },
                createuser = data?.stringValueOrNull("createuser"),
                feetypes = data?.optObjectOrNull("feetypes")?.toStringMap() ?: emptyMap(),
                payments = data?.optArrayOrEmpty("payments")?.toObjectList()?.map { PaymentItem.fromJson(it) } ?: emptyList()
            )
        }
    }
}
