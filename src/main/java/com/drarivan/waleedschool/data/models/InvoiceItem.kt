/*
 * Maps one invoice line from JSON into typed ids and money values, reading each field by its key
 * through safeInt and safeDouble.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.safeDouble
import com.drarivan.waleedschool.core.network.safeInt
import org.json.JSONObject

data class InvoiceItem(
    val invoiceID: Int,
    val maininvoiceID: Int,
    val feetypesID: Int,
    val amount: Double,
    val discount: Double,
    val subtotal: Double
) {
    companion object {
        fun fromJson(json: JSONObject): InvoiceItem {
            // The plural "feetypesID" key wins whenever it is present, even next to the singular
            // one. For example, {"feetypeID": 3} has no plural key, so the singular key is read
            // instead.
            return InvoiceItem(
                invoiceID = json.safeInt("invoiceID"),
                maininvoiceID = json.safeInt("maininvoiceID"),
                // Some responses use the singular "feetypeID" key
                feetypesID = json.safeInt(if (json.has("feetypesID")) "feetypesID" else "feetypeID"),
                amount = json.safeDouble("amount"),
                discount = json.safeDouble("discount"),
                subtotal = json.safeDouble("subtotal")
            )
        }
    }
}
