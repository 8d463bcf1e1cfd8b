/*
 * Holds one mark percentage type, reading both string fields from a JSON object through getOrEmpty
 * in fromJson.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.getOrEmpty
import org.json.JSONObject

data class MarkPercentageType( val markpercentagetype: String, val percentage: String) {
    companion object {
        fun fromJson(o: JSONObject) = MarkPercentageType(
            o.getOrEmpty("markpercentagetype"),
            o.getOrEmpty("percentage")
        )
    }
}
