/*
 * Acts as the confirm handler for deleting an assignment. It closes the dialog, asks the teacher
 * view model to delete the target, and after a successful delete reloads the selected class's
 * assignments.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState
import com.drarivan.waleedschool.data.models.Assignment

internal class ConfirmDeleteAction(
    private val teacherViewModel: TeacherAssignmentViewModel,
    private val showDeleteConfirmState: MutableState<Boolean>,
    private val deleteTargetState: MutableState<Assignment?>,
    private val selectedClassIdState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirmState.value = false
        // With no target, nothing is deleted, but the dialog still closes.
        deleteTargetState.value?.assignmentID?.let { assignmentId ->
            teacherViewModel.deleteAssignment(assignmentId) { success, _ ->
                if (success) teacherViewModel.fetchAssignments(selectedClassIdState.value)
            }
        }
    }
}
