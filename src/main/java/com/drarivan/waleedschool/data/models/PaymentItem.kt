/*
 * Models one payment record parsed from JSON, with the IDs as Int, the amount as Double, and the
 * date and type as nullable strings.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.safeDouble
import com.drarivan.waleedschool.core.network.safeInt
import com.drarivan.waleedschool.core.network.stringValueOrNull
import org.json.JSONObject

/**
 * paymentdate is kept as the string from the JSON, not parsed into a date type.
 */
data class PaymentItem(
    val paymentID: Int,
    val invoiceID: Int,
    val paymentamount: Double,
    val paymentdate: String?,
    val paymenttype: String?,
    val globalpaymentID: Int
) {
    companion object {
        /**
         * The IDs and the amount come from safeInt and safeDouble and are never null. Only
         * paymentdate and paymenttype can be null.
         */
        fun fromJson(o: JSONObject): PaymentItem {
            return PaymentItem(
                paymentID = o.safeInt("paymentID"),
                invoiceID = o.safeInt("invoiceID"),
                paymentamount = o.safeDouble("paymentamount"),
                paymentdate = o.stringValueOrNull("paymentdate"),
                paymenttype = o.stringValueOrNull("paymenttype"),
                globalpaymentID = o.safeInt("globalpaymentID")
            )
        }
    }
}
