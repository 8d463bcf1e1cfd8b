/*
 * Maps a JSON object to a lesson record of five string fields, each read through getOrEmpty under
 * the key of the same name.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.getOrEmpty
import org.json.JSONObject

data class RoutineLesson(
    val time: String,
    val subject: String,
    val classes: String,
    val section: String,
    val teacher: String,
) {
    companion object {
        /**
         * The constructor takes only non-null Strings, so the record holds no nullable values.
         */
        fun fromJson(o: JSONObject) = RoutineLesson(
            time = o.getOrEmpty("time"),
            subject = o.getOrEmpty("subject"),
            classes = o.getOrEmpty("classes"),
            section = o.getOrEmpty("section"),
            teacher = o.getOrEmpty("teacher"),
        )
    }
}
