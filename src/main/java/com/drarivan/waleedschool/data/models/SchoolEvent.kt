/*
 * Maps a JSON object to an event record with an ID, a title and two date strings, each read
 * through getOrEmpty.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.getOrEmpty
import org.json.JSONObject

data class SchoolEvent(
    val eventID: String,
    val title: String,
    val fdate: String,
    val tdate: String,
) {
    companion object {
        /**
         * The dates are kept as raw strings and are not parsed or checked here.
         */
        fun fromJson(o: JSONObject) = SchoolEvent(
            eventID = o.getOrEmpty("eventID"),
            title = o.getOrEmpty("title"),
            fdate = o.getOrEmpty("fdate"),
            tdate = o.getOrEmpty("tdate"),
        )
    }
}
