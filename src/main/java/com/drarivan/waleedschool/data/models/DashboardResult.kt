/*
 * Turns a dashboard JSON response into one DashboardResult. Status and message are read from the
 * top level. Everything else comes from the nested data object and its user object, and each list
 * is built by passing its elements to DashboardTile, SchoolEvent or SchoolHoliday fromJson.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.getOrEmpty
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import com.drarivan.waleedschool.core.network.toObjectMap

import org.json.JSONObject

data class DashboardResult(
    val status: Boolean,
    val message: String,
    val usertype: String,
    val sitename: String?,
    val sitephoto: String?,
    val userName: String?,
    val userPhoto: String?,
    val tiles: List<DashboardTile>,
    val events: List<SchoolEvent>,
    val holidays: List<SchoolHoliday>
) {
    companion object {
        fun fromJson(o: JSONObject): DashboardResult {
            // optBoolean with default false makes a missing or non-boolean status read as false
            // instead of throwing.
            val status = o.optBoolean("status", false)
            val message = o.optString("message", "")

            // When data is absent, every ?. chain below short-circuits to null, so the three lists
            // fall back to emptyList and usertype to an empty string.
            val data = o.optObjectOrNull("data")
            val user = data?.optObjectOrNull("user")

            // generateBoxs is an object keyed per tile, not an array; only its values are kept, so
            // the keys are dropped and each value becomes one tile.
            val tiles: List<DashboardTile> = data
                ?.optObjectOrNull("generateBoxs")
                ?.toObjectMap()
                ?.values
                ?.map { DashboardTile.fromJson(it) }
                ?: emptyList()

            val events: List<SchoolEvent> = data
                ?.optArrayOrEmpty("events")
                ?.toObjectList()
                ?.map { SchoolEvent.fromJson(it) }
                ?: emptyList()

            val holidays: List<SchoolHoliday> = data
                ?.optArrayOrEmpty("holidays")
                ?.toObjectList()
                ?.map { SchoolHoliday.fromJson(it) }
                ?: emptyList()

            return DashboardResult(
                status = status,
                message = message,
                usertype = data?.getOrEmpty("usertype") ?: "",
                sitename = data?.stringValueOrNull("sitename"),
                sitephoto = data?.stringValueOrNull("sitephoto"),
                userName = user?.stringValueOrNull("name"),
                userPhoto = user?.stringValueOrNull("photo"),
                tiles = tiles,
                events = events,
                holidays = holidays
            )
        }
    }
}
