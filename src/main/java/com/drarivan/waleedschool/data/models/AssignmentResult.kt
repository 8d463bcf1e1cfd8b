/*
 * Parses a whole assignment response: the top-level status and message, then three lists from the
 * nested data object, each mapped through the matching model's fromJson. When data is absent, all
 * three lists are empty rather than null.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import org.json.JSONObject

data class AssignmentResult(
    val status: Boolean,
    val message: String,
    val assignments: List<Assignment>,
    val children: List<ChildStudent>,
    val assignmentAnswers: List<AssignmentAnswer>
) {
    companion object {
        fun fromJson(o: JSONObject): AssignmentResult {
            // A missing status counts as failure (false), and a missing message becomes an empty
            // string.
            val status = o.optBoolean("status", false)
            val message = o.optString("message", "")
            val data = o.optObjectOrNull("data")

            val assignments = data
                ?.optArrayOrEmpty("assignments")
                ?.toObjectList()
                ?.map { Assignment.fromJson(it) }
                ?: emptyList()

            val children = data
                ?.optArrayOrEmpty("children")
                ?.toObjectList()
                ?.map { ChildStudent.fromJson(it) }
                ?: emptyList()

            // The key here is the singular "assignmentanswer", unlike the plural keys above, and
            // each list keeps the order of its JSON array.
            val assignmentAnswers = data
                ?.optArrayOrEmpty("assignmentanswer")
                ?.toObjectList()
                ?.map { AssignmentAnswer.fromJson(it) }
                ?: emptyList()

            return AssignmentResult(status, message, assignments, children, assignmentAnswers)
        }
    }
}
