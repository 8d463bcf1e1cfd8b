/*
 * Builds and submits the save request for an assignment form. Each field is read from its
 * MutableState when invoke runs, not when the action is built, so the latest edits are sent. It
 * formats the deadline, collects the sections and an optional attachment, then calls
 * editAssignment or addAssignment on the view model. Both calls get the same
 * SaveCompletionHandler.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState
import com.drarivan.waleedschool.core.network.ApiClient
import com.drarivan.waleedschool.data.models.Assignment
import java.text.SimpleDateFormat
import java.util.Date

internal class SaveAssignmentAction(
    private val dateFormatter: SimpleDateFormat,
    private val isEditing: Boolean,
    private val editingAssignment: Assignment?,
    private val teacherViewModel: TeacherAssignmentViewModel,
    private val deadlineMillisState: MutableState<Long>,
    private val selectedSectionIDsState: MutableState<Set<String>>,
    private val attachedBytesState: MutableState<ByteArray?>,
    private val attachedFileNameState: MutableState<String?>,
    private val attachedMimeState: MutableState<String?>,
    private val onSaved: () -> Unit,
    private val onDismiss: () -> Unit,
    private val titleState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val selectedClassIDState: MutableState<String>,
    private val selectedSubjectIDState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The deadline is kept as epoch milliseconds and turned into text with the injected
        // formatter. The view model therefore gets whatever pattern that formatter was built with.
        val deadline = dateFormatter.format(Date(deadlineMillisState.value))
        // Converts the set to a list. Because a set holds each id once, no section is sent twice.
        val sectionIDs = selectedSectionIDsState.value.toList()
        // The attachment is only sent when bytes, file name and MIME type are all present
        val file = if (
            attachedBytesState.value != null && attachedFileNameState.value != null && attachedMimeState.value != null
        ) {
            ApiClient.MultipartFile(
                "file",
                attachedFileNameState.value!!,
                attachedMimeState.value!!,
                attachedBytesState.value!!
            )
        } else {
            null
        }
        // The handler runs onSaved and onDismiss only when the view model reports success.
        val onComplete = SaveCompletionHandler(onSaved = onSaved, onDismiss = onDismiss)

        // Editing needs both the flag and a non-null assignmentID. If isEditing is true but the id
        // is null, control goes to addAssignment, which creates a new assignment.
        if (isEditing && editingAssignment?.assignmentID != null) {
            teacherViewModel.editAssignment(
                editingAssignment.assignmentID,
                titleState.value,
                descriptionState.value,
                selectedClassIDState.value,
                selectedSubjectIDState.value,
                deadline,
                sectionIDs,
                file,
                onComplete
            )
        } else {
            // The add call takes the same arguments as the edit call, just without an assignment
            // id.
            teacherViewModel.addAssignment(
                titleState.value,
                descriptionState.value,
                selectedClassIDState.value,
                selectedSubjectIDState.value,
                deadline,
                sectionIDs,
                file,
                onComplete
            )
        }
    }
}
