/*
 * Immutable answer option with id, display name and optional image.
 */
package com.drarivan.waleedschool.ui.screens.onlineexam

data class ExamQuestionOption(
    val id: String,
    val name: String,
    val img: String?
)
