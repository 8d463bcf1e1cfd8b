/*
 * Holds seven money totals for one record, built from a JSON object that may be absent.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.safeDouble
import org.json.JSONObject

data class SingleGrandTotalAndPayment(
    val grandtotal: Double,
    val totalamount: Double,
    val totaldiscount: Double,
    val totalpayment: Double,
    val totalfine: Double,
    val totalweaver: Double,
    val balanceamount: Double
) {
    companion object {
        /**
         * When o is null every total is 0.0, so callers get a zeroed record instead of null;
         * otherwise safeDouble reads each key named like its field.
         */
        fun fromJson(o: JSONObject?) = SingleGrandTotalAndPayment(
            if (o != null) safeDouble(o, "grandtotal") else 0.0,
            if (o != null) safeDouble(o, "totalamount") else 0.0,
            if (o != null) safeDouble(o, "totaldiscount") else 0.0,
            if (o != null) safeDouble(o, "totalpayment") else 0.0,
            if (o != null) safeDouble(o, "totalfine") else 0.0,
            if (o != null) safeDouble(o, "totalweaver") else 0.0,
            if (o != null) safeDouble(o, "balanceamount") else 0.0
        )
    }
}
