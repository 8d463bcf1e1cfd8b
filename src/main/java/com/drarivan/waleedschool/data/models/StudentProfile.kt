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
         * Every field is nullable and read through stringValueOrNull, including studentID, which
         * StudentDetail reads as Int; callers must handle each field being null.
         */
        fun fromJson(o: JSONObject) = StudentProfile(
            o.stringValueOrNull("studentID"),
            o.stringValueOrNull("name"),
            o.stringValueOrNull("photo"),
            o.stringValueOrNull("registerNO"),
            o.stringValueOrNull("srclasses"),
            o.stringValueOrNull("srsection"),
            o.stringValueOrNull("roll")
        )
    }
}
