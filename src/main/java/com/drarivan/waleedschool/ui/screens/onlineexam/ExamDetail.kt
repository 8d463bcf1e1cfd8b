/*
 * Describes one online exam and its questions; duration is optional, while the question count is a
 * required Int.
 */
package com.drarivan.waleedschool.ui.screens.onlineexam

data class ExamDetail(
    val onlineExamID: String, val name: String, val instruction: String?,
    val durationMinutes: Int?, val totalQuestion: Int, val totalMark: String?,
    val className: String?, val sectionName: String?,
    val questions: List<ExamQuestion>
)
