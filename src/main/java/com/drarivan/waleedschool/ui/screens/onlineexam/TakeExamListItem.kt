/*
 * Describes one exam in a take-exam list: optional text details, retake and attempt flags, and the
 * last attempt's mark, percentage and pass result.
 */
package com.drarivan.waleedschool.ui.screens.onlineexam

data class TakeExamListItem(
    val id: String,
    val name: String,
    val description: String?,
    val subjectName: String?,
    val duration: String?,
    val startDateTime: String?,
    val endDateTime: String?,
    val passMark: String?,
    val retakeAllowed: Boolean,
    val attempted: Boolean,
    val lastObtainedMark: String?,
    val lastTotalMark: String?,
    val lastPercentage: String?,
    val lastPassed: Boolean?
)
