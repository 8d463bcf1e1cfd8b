/*
 * Turns a JSON object into two doubles, weaver and fine, each read by its key through safeDouble.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.safeDouble
import org.json.JSONObject

data class WeaverAndFineItem(
    val weaver: Double, val fine: Double
) {
    companion object {
        fun fromJson(o: JSONObject) = WeaverAndFineItem(
            weaver = safeDouble(o, "weaver"),
            fine   = safeDouble(o, "fine")
        )
    }
}
