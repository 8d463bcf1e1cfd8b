/*
 * Holds one subject read from a JSON object, with its ID and name as non-null strings and its
 * marks as nullable strings.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.getOrEmpty
import com.drarivan.waleedschool.core.network.stringValueOrNull
import org.json.JSONObject

data class SubjectInfo(
    val subjectID: String,
    val subject: String,
    val passmark: String?,
    val finalmark: String?
) {
    companion object {
        /**
         * The marks stay strings, so any numeric comparison must parse them first.
         */
        fun fromJson(o: JSONObject) = SubjectInfo(
            getOrEmpty(o, "subjectID"),
            getOrEmpty(o, "subject"),
            stringValueOrNull(o, "passmark"),
            stringValueOrNull(o, "finalmark")
        )
    }
}
