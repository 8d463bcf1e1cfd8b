/*
 * Reads one dashboard tile from a JSON object, such as each value of DashboardResult's
 * generateBoxs. Link and count have non-null types, so their helpers always supply a String and an
 * Int, while icon, color and menu may be null.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.getOrEmpty
import com.drarivan.waleedschool.core.network.safeInt
import com.drarivan.waleedschool.core.network.stringValueOrNull

import org.json.JSONObject

data class DashboardTile(
    val icon: String?,
    val color: String?,
    val link: String,
    val count: Int,
    val menu: String?
) {
    companion object {
        fun fromJson(o: JSONObject) = DashboardTile(
            o.stringValueOrNull("icon"),
            o.stringValueOrNull("color"),
            o.getOrEmpty("link"),
            o.safeInt("count"),
            o.stringValueOrNull("menu")
        )
    }
}
