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
         * A null object gives all seven amounts as 0.0. All are Double, so swapped arguments still
         * compile; keep the declared order.
         */
        fun fromJson(o: JSONObject?) = SingleGrandTotalAndPayment(
            if (o != null) o.safeDouble("grandtotal") else 0.0,
            if (o != null) o.safeDouble("totalamount") else 0.0,
            if (o != null) o.safeDouble("totaldiscount") else 0.0,
            if (o != null) o.safeDouble("totalpayment") else 0.0,
            if (o != null) o.safeDouble("totalfine") else 0.0,
            if (o != null) o.safeDouble("totalweaver") else 0.0,
            if (o != null) o.safeDouble("balanceamount") else 0.0
        )
    }
}
