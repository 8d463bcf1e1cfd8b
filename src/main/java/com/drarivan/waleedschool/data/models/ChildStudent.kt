/*
 * Maps one JSON object onto a ChildStudent by reading four string fields through
 * stringValueOrNull; all four properties are nullable, so absent values are carried as null.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.stringValueOrNull

import org.json.JSONObject

data class ChildStudent(
    val studentID: String?,
    val name: String?,
    val classesID: String?,
    val sectionID: String?
) {
    companion object {
        fun fromJson(o: JSONObject) = ChildStudent(
            o.stringValueOrNull("studentID"),
            o.stringValueOrNull("name"),
            o.stringValueOrNull("classesID"),
            o.stringValueOrNull("sectionID")
        )
    }
}
