/*
 * Records one exam attempt; its figures stay optional strings, and only passed is a required
 * Boolean.
 */
package com.drarivan.waleedschool.ui.screens.onlineexam

data class ExamAttemptResult(
    val id: String, val time: String?, val totalQuestion: String?,
    val totalAnswer: String?, val correctAnswer: String?, val totalMark: String?,
    val obtainedMark: String?, val percentage: String?, val passed: Boolean
)
