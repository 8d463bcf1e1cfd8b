/*
 * Maps one invoice JSON object to a MainInvoice, reading the ID with safeInt and every other field
 * as a nullable string.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.safeInt
import com.drarivan.waleedschool.core.network.stringValueOrNull
import org.json.JSONObject

data class MainInvoice(
    val maininvoiceID: Int,
    val maininvoiceuname: String?,
    val maininvoicedate: String?,
    val studentName: String?,
    val className: String?,
    val sectionName: String?,
    val roll: String?
) {
    companion object {
        /**
         * The four student fields come from "sr"-prefixed keys such as "srname" and "srclasses",
         * so their property names never match their JSON keys.
         */
        fun fromJson(o: JSONObject) = MainInvoice(
            maininvoiceID    = o.safeInt("maininvoiceID"),
            maininvoiceuname = o.stringValueOrNull("maininvoiceuname"),
            maininvoicedate  = o.stringValueOrNull("maininvoicedate"),
            studentName      = o.stringValueOrNull("srname"),
            className        = o.stringValueOrNull("srclasses"),
            sectionName      = o.stringValueOrNull("srsection"),
            roll             = o.stringValueOrNull("srroll")
        )
    }
}
