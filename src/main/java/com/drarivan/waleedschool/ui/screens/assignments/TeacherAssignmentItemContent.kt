/*
 * Builds the row for one teacher assignment in a lazy list, wiring its open, edit and delete
 * actions to shared screen state. The screen owns the MutableState holders passed in. This class
 * only writes to them, so the edit form and the delete dialog are shown by whatever reads those
 * flags.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.drarivan.waleedschool.data.models.Assignment

class TeacherAssignmentItemContent(
    private val items: List<Assignment>,
    private val teacherViewModel: TeacherAssignmentViewModel,
    private val onOpenSubmissions: Function2<String, String, Unit>,
    private val selectedClassID: MutableState<String>,
    private val editingAssignment: MutableState<Assignment?>,
    private val showingAddForm: MutableState<Boolean>,
    private val deleteTarget: MutableState<Assignment?>,
    private val showDeleteConfirm: MutableState<Boolean>,
) {
    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // Row for the assignment at the given position, with open/edit/delete actions
        val assignment = items[index]
        // Ownership comes from the view model and is passed to the row, which decides what it
        // offers for that value.
        val owner = teacherViewModel.isOwner(assignment)
        // Submissions open only when assignmentID is non-null, and selectedClassID is read at
        // click time, so a later class change is used.
        TeacherAssignmentRow(assignment, owner, {assignment.assignmentID?.let { id -> selectedClassID.value.let { cid -> onOpenSubmissions(id, cid) } } }, {editingAssignment.value = assignment
                // Editing reuses the add form: editingAssignment carries the assignment to edit
                // while showingAddForm opens the form.
                showingAddForm.value = true}, {deleteTarget.value = assignment
                // Delete only records the target and raises the confirmation flag, and nothing is
                // removed here.
                showDeleteConfirm.value = true})
    }
}
