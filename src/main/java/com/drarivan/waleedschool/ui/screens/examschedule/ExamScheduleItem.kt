/*
 * Holds one exam entry as plain display strings, parsed from the schedule JSON.
 */
package com.drarivan.waleedschool.ui.screens.examschedule

data class ExamScheduleItem(
    val id: String,
    val examName: String,
    val subjectName: String?,
    val date: String?,
    val startTime: String?,
    val endTime: String?,
)
