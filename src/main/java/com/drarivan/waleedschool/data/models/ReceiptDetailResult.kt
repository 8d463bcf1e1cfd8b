/*
 * Parses a receipt-detail JSON response into one immutable result. Status and message come from
 * the top level, and every other field is read from the nested "data" object. When "data" is
 * missing, each collection becomes empty and each optional object or string becomes null, so
 * callers never need to null-check the collections. Keyed objects such as invoices keep their JSON
 * keys as map keys.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import com.drarivan.waleedschool.core.network.toStringMap
import org.json.JSONObject

data class ReceiptDetailResult(
    val status: Boolean,
    val message: String,
    val feetypes: Map<String, String>,
    val student: StudentDetail?,
    val invoices: Map<String, InvoiceItem>,
    val payments: List<PaymentItem>,
    val weaverandfines: Map<String, WeaverAndFineItem>,
    val paymenttype: String?,
    val globalpayment: GlobalPayment?,
) {
    companion object {
        fun fromJson(o: JSONObject): ReceiptDetailResult {
            val data = o.optObjectOrNull("data")
            val invoicesMap = mutableMapOf<String, InvoiceItem>()
            // Copies each entry of "invoices" under its original key and skips entries whose value
            // is not a JSON object, so {"12": {...}, "13": "x"} yields a map holding only "12".
            data?.optObjectOrNull("invoices")?.let { inv ->
                for (k in inv.keys()) {
                    (inv.opt(k) as? JSONObject)?.let { invoicesMap[k] = InvoiceItem.fromJson(it) }
                }
            }
            // The same keyed copy as for invoices, applied to "weaverandfines".
            val weaverMap = mutableMapOf<String, WeaverAndFineItem>()
            data?.optObjectOrNull("weaverandfines")?.let { w ->
                for (k in w.keys()) {
                    (w.opt(k) as? JSONObject)?.let { weaverMap[k] = WeaverAndFineItem.fromJson(it) }
                }
            }
            // Status defaults to false and message defaults to an empty string when those keys are
            // absent at the top level.
            return ReceiptDetailResult(
                status = o.optBoolean("status", false),
                message = o.optString("message", ""),
                feetypes = data?.optObjectOrNull("feetypes")?.toStringMap() ?: emptyMap(),
                student = data?.optObjectOrNull("student")?.let { StudentDetail.fromJson(it) },
                invoices = invoicesMap,
                payments = data?.optArrayOrEmpty("payments")
                    ?.toObjectList()
                    ?.map { PaymentItem.fromJson(it) } ?: emptyList(),
                weaverandfines = weaverMap,
                paymenttype = data?.stringValueOrNull("paymenttype"),
                globalpayment = data?.optObjectOrNull("globalpayment")?.let { GlobalPayment.fromJson(it) },
            )
        }
    }
}
