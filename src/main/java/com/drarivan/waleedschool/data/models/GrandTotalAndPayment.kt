/*
 * Turns a JSON object of six aggregate figures into a data class where each figure is a map of
 * string keys to doubles. Each field is read on its own through the same nullable chain, so a
 * field whose lookup yields null blanks only that map.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.toDoubleMap
import org.json.JSONObject

data class GrandTotalAndPayment(
    val grandtotal: Map<String, Double>,
    val totalamount: Map<String, Double>,
    val totaldiscount: Map<String, Double>,
    val totalpayment: Map<String, Double>,
    val totalweaver: Map<String, Double>,
    val totalfine: Map<String, Double>
) {
    companion object {
        /**
         * A null argument short-circuits every chain, so the result is six empty maps rather than
         * an exception.
         */
        fun fromJson(json: JSONObject?): GrandTotalAndPayment {
            return GrandTotalAndPayment(
                json?.optObjectOrNull("grandtotal")?.toDoubleMap() ?: emptyMap(),
                json?.optObjectOrNull("totalamount")?.toDoubleMap() ?: emptyMap(),
                json?.optObjectOrNull("totaldiscount")?.toDoubleMap() ?: emptyMap(),
                json?.optObjectOrNull("totalpayment")?.toDoubleMap() ?: emptyMap(),
                json?.optObjectOrNull("totalweaver")?.toDoubleMap() ?: emptyMap(),
                json?.optObjectOrNull("totalfine")?.toDoubleMap() ?: emptyMap()
            )
        }
    }
}
