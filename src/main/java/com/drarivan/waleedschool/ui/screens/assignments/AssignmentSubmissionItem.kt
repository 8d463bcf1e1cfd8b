/*
 * Holds one submission; only id and studentName are non-null, so answer file, date and uploader
 * may be absent.
 */
package com.drarivan.waleedschool.ui.screens.assignments

data class AssignmentSubmissionItem(
    val id: String,
    val studentName: String,
    val registerNo: String?,
    val answerFile: String?,
    val answerFileOriginal: String?,
    val answerDate: String?,
    val uploaderID: String?
)
