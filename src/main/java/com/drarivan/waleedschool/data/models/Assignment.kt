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
     * Falls back to the data-class hashCode, which is computed from every other field. This id
     * changes whenever any field differs, and two identical records without an ID share one.
     */
    val id: String get() = assignmentID ?: hashCode().toString()

    companion object {
        // Most keys match the property names, but subject_code, teacher_name and create_username
        // are snake_case. Any field may come back null.
        fun fromJson(o: JSONObject): Assignment {
            return Assignment(
                assignmentID   = o.stringValueOrNull("assignmentID"),
                title          = o.stringValueOrNull("title"),
                description    = o.stringValueOrNull("description"),
                deadlinedate   = o.stringValueOrNull("deadlinedate"),
                file           = o.stringValueOrNull("file"),
                originalfile   = o.stringValueOrNull("originalfile"),
                subject        = o.stringValueOrNull("subject"),
                subjectCode    = o.stringValueOrNull("subject_code"),
                passmark       = o.stringValueOrNull("passmark"),
                finalmark      = o.stringValueOrNull("finalmark"),
                teacherName    = o.stringValueOrNull("teacher_name"),
                createUsername = o.stringValueOrNull("create_username"),
                usertypeID     = o.stringValueOrNull("usertypeID"),
                userID         = o.stringValueOrNull("userID"),
                classesID      = o.stringValueOrNull("classesID"),
                subjectID      = o.stringValueOrNull("subjectID"),
                sectionID      = o.stringValueOrNull("sectionID")
            )
        }
    }
}
