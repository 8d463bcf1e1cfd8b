/*
 * Turns an invoice-list JSON response into an InvoiceListResult. Status and message are read from
 * the top level, while the invoices and the totals come from the nested "data" object.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import org.json.JSONObject

data class InvoiceListResult(
    val status: Boolean,
    val message: String,
    val mainInvoices: List<MainInvoice>,
    val totals: GrandTotalAndPayment
) {
    companion object {
        /**
         * If "data" is missing, the invoice list becomes empty and GrandTotalAndPayment.fromJson
         * receives null instead of this method failing.
         */
        fun fromJson(o: JSONObject): InvoiceListResult {
            val d = o.optObjectOrNull("data")
            return InvoiceListResult(
                status      = o.optBoolean("status", false),
                message     = o.optString("message", ""),
                mainInvoices = d?.optArrayOrEmpty("maininvoices")
                    ?.toObjectList()
                    ?.map { MainInvoice.fromJson(it) } ?: emptyList(),
                totals      = GrandTotalAndPayment.fromJson(d?.optObjectOrNull("grandtotalandpayment"))
            )
        }
    }
}
