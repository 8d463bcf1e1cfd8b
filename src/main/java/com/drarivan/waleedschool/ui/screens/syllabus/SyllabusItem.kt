/*
 * Plain value holding one syllabus entry as shown on screen, with its optional parts left
 * nullable.
 */
package com.drarivan.waleedschool.ui.screens.syllabus

data class SyllabusItem(
    val id: String,
    val title: String,
    val subjectName: String?,
    val description: String?,
    val attachmentName: String?
)
