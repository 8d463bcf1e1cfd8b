/*
 * Reads one global payment record from a JSON object: both IDs are read as Int through safeInt,
 * while the payment date stays a nullable string.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.safeInt
import com.drarivan.waleedschool.core.network.stringValueOrNull

import org.json.JSONObject

data class GlobalPayment(
    val globalpaymentID: Int,
    val studentID: Int,
    val paymentdate: String?
) {
    companion object {
        fun fromJson(o: JSONObject) = GlobalPayment(
            o.safeInt("globalpaymentID"),
            o.safeInt("studentID"),
            o.stringValueOrNull("paymentdate")
        )
    }
}
