/*
 * Holds one school holiday read from a JSON object, keeping every value as a plain string.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.getOrEmpty
import org.json.JSONObject

data class SchoolHoliday(
    val holidayID: String,
    val title: String,
    val fdate: String,
    val tdate: String
) {
    companion object {
        /**
         * The dates fdate and tdate stay unparsed strings, and each JSON key matches its field
         * name.
         */
        fun fromJson(o: JSONObject) = SchoolHoliday(
            getOrEmpty(o, "holidayID"),
            getOrEmpty(o, "title"),
            getOrEmpty(o, "fdate"),
            getOrEmpty(o, "tdate")
        )
    }
}
