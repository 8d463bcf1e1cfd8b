/*
 * Handles a student pick: a null choice does nothing, otherwise it stores the student's id and
 * loads that student's marks.
 */
package com.drarivan.waleedschool.ui.screens.marks

import androidx.compose.runtime.MutableState
import com.drarivan.waleedschool.data.models.ChildStudent

class StudentSelected(
    private val viewModel: MarkViewModel,
    private val selectedStudentId: MutableState<String>,
) : (ChildStudent?) -> Unit {
    override fun invoke(student: ChildStudent?) {
        student?.let {
            // A null id is stored here as an empty string, not "0".
            selectedStudentId.value = it.studentID.orEmpty()
            // Missing ids are sent to the view model as "0"
            viewModel.loadMarks(
                it.studentID ?: "0",
                it.classesID ?: "0"
            )
        }
    }
}
