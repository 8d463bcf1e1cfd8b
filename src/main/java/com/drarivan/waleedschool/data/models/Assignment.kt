/*
 * Holds one assignment record parsed from a JSON object, with every field kept as a nullable
 * string, and exposes a non-null id derived from those fields.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.stringValueOrNull
import org.json.JSONObject

data class Assignment(
    val assignmentID: String?,
    val title: String?,
    val description: String?,
    val deadlinedate: String?,
    val file: String?,
    val originalfile: String?,
    val subject: String?,
    val subjectCode: String?,
    val passmark: String?,
    val finalmark: String?,
    val teacherName: String?,
    val createUsername: String?,
    val usertypeID: String?,
    val userID: String?,
    val classesID: String?,
    val subjectID: String?,
    val sectionID: String?
) {
    /**
     * When assignmentID is null, the id falls back to the data-class hashCode, which is computed
     * from all seventeen constructor properties. Two ID-less records with identical fields
     * therefore share an id, and editing any field changes it. The result can also be negative,
     * such as "-1523".
     */
    val id: String get() = assignmentID ?: hashCode().toString()

    companion object {
        // Three fields read snake_case keys while their properties are camelCase: subjectCode,
        // teacherName and createUsername map to subject_code, teacher_name and create_username, so
        // renaming a property does not change its key.
        fun fromJson(o: JSONObject): Assignment {
            return Assignment(
                assignmentID   = stringValueOrNull(o, "assignmentID"),
                title          = stringValueOrNull(o, "title"),
                description    = stringValueOrNull(o, "description"),
                deadlinedate   = stringValueOrNull(o, "deadlinedate"),
                file           = stringValueOrNull(o, "file"),
                originalfile   = stringValueOrNull(o, "originalfile"),
                subject        = stringValueOrNull(o, "subject"),
                subjectCode    = stringValueOrNull(o, "subject_code"),
                passmark       = stringValueOrNull(o, "passmark"),
                finalmark      = stringValueOrNull(o, "finalmark"),
                teacherName    = stringValueOrNull(o, "teacher_name"),
                createUsername = stringValueOrNull(o, "create_username"),
                usertypeID     = stringValueOrNull(o, "usertypeID"),
                userID         = stringValueOrNull(o, "userID"),
                classesID      = stringValueOrNull(o, "classesID"),
                subjectID      = stringValueOrNull(o, "subjectID"),
                sectionID      = stringValueOrNull(o, "sectionID")
            )
        }
    }
}
