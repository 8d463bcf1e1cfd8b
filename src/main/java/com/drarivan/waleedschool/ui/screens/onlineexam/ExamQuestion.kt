/*
 * Immutable question record: id, type number, text, optional mark, options.
 */
package com.drarivan.waleedschool.ui.screens.onlineexam

data class ExamQuestion(
    val id: String,
    val typeNumber: Int,
    val questionText: String,
    val mark: String?,
    val options: List<ExamQuestionOption>
)
