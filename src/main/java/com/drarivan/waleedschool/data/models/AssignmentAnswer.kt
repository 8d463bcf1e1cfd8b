/*
 * Holds one answer record for an assignment, parsed from a JSON object into nullable strings. Its
 * assignmentID links it back to an Assignment.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.stringValueOrNull
import org.json.JSONObject

data class AssignmentAnswer(
    val assignmentanswerID: String?,
    val assignmentID: String?,
    val answerfile: String?,
    val answerfileoriginal: String?,
    val answerdate: String?
) {
    companion object {
        /**
         * Each property reads the JSON key with its own exact name. Unlike Assignment, there is no
         * fallback id, so assignmentanswerID may stay null.
         */
        fun fromJson(o: JSONObject): AssignmentAnswer {
            return AssignmentAnswer(
                assignmentanswerID   = stringValueOrNull(o, "assignmentanswerID"),
                assignmentID         = stringValueOrNull(o, "assignmentID"),
                answerfile           = stringValueOrNull(o, "answerfile"),
                answerfileoriginal   = stringValueOrNull(o, "answerfileoriginal"),
                answerdate           = stringValueOrNull(o, "answerdate")
            )
        }
    }
}
