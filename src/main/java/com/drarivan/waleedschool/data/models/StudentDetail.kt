/*
 * Holds a student's numeric ID with an optional name and register number, read from a JSON object.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.safeInt
import com.drarivan.waleedschool.core.network.stringValueOrNull
import org.json.JSONObject

data class StudentDetail(
    val studentID: Int,
    val name: String?,
    val registerNO: String?
) {
    companion object {
        /**
         * Only studentID is non-null, and name and registerNO may be null.
         */
        fun fromJson(o: JSONObject) = StudentDetail(
            safeInt(o, "studentID"),
            stringValueOrNull(o, "name"),
            stringValueOrNull(o, "registerNO")
        )
    }
}
