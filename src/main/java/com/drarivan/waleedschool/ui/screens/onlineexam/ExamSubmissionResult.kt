/*
 * Immutable outcome of an exam submission; each count and mark is a nullable string, while
 * showResult is required.
 */
package com.drarivan.waleedschool.ui.screens.onlineexam

data class ExamSubmissionResult(
    val attempt: String?,
    val totalQuestion: String?,
    val totalAnswer: String?,
    val showResult: Boolean,
    val correctAnswer: String?,
    val totalMark: String?,
    val obtainedMark: String?,
    val percentage: String?,
    val passed: Boolean?
)
