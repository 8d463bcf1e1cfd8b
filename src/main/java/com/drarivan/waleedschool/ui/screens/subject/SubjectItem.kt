/*
 * Carries one subject with its optional code, teacher name and teacher photo.
 */
package com.drarivan.waleedschool.ui.screens.subject

data class SubjectItem(
    val id: String,
    val subjectName: String,
    val subjectCode: String?,
    val teacherName: String?,
    val teacherPhoto: String?
)
