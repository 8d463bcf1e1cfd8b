/*
 * Holds a student's profile as seven nullable strings read from a JSON object, so any field may be
 * null.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.stringValueOrNull
import org.json.JSONObject

data class StudentProfile(
    val studentID: String?,
    val name: String?,
    val photo: String?,
    val registerNO: String?,
    val srclasses: String?,
    val srsection: String?,
    val roll: String?
) {
    companion object {
        /**
         * studentID is read here as a nullable string, while StudentDetail reads it with safeInt
         * into an Int.
         */
        fun fromJson(o: JSONObject) = StudentProfile(
            stringValueOrNull(o, "studentID"),
            stringValueOrNull(o, "name"),
            stringValueOrNull(o, "photo"),
            stringValueOrNull(o, "registerNO"),
            stringValueOrNull(o, "srclasses"),
            stringValueOrNull(o, "srsection"),
            stringValueOrNull(o, "roll")
        )
    }
}
