/*
 * Holds the Compose state for an assignments screen and fills it from ApiManager inside
 * viewModelScope. fetchAssignments sets the loading and error flags, then stores one of two
 * results: the assignments with their answers, or, for a parent who has not chosen a student, the
 * list of children followed by a second fetch for the first child. submitAnswer uploads a file
 * under its own upload flags and then reloads the list. answerFor and assignmentById only read the
 * lists as they currently stand.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiClient
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.storage.SessionManager
import com.drarivan.waleedschool.data.models.Assignment
import com.drarivan.waleedschool.data.models.AssignmentAnswer
import com.drarivan.waleedschool.data.models.ChildStudent
import com.drarivan.waleedschool.ui.navigation.UserType
import kotlinx.coroutines.launch

class AssignmentsViewModel : ViewModel() {
    val assignments = mutableStateOf<List<Assignment>>(emptyList())
    val assignmentAnswers = mutableStateOf<List<AssignmentAnswer>>(emptyList())
    val children = mutableStateOf<List<ChildStudent>>(emptyList())
    val isLoading = mutableStateOf(false)
    val errorMessage = mutableStateOf<String?>(null)
    val isUploading = mutableStateOf(false)
    val uploadErrorMessage = mutableStateOf<String?>(null)

    fun fetchAssignments(studentID: String? = null) {
        // The role is read once, before the request starts, so the parent branch depends on the
        // session at call time rather than when the response arrives.
        val role = SessionManager.usertypeID

        isLoading.value = true
        errorMessage.value = null
        viewModelScope.launch {
            try {
                val result = ApiManager.getAssignments(studentID)
                // This is cleared before the branches, so every successful response ends the
                // spinner, including the parent redirect; the nested fetch sets it to true again.
                isLoading.value = false
                if (result.status) {
                    // A parent without a chosen student: store the children and load the first child's assignments
                    if (role == UserType.PARENT && studentID == null) {
                        children.value = result.children
                        // For example, children A then B start one more request, for A only. With
                        // no children, no request is made and the assignment lists keep their
                        // previous values.
                        children.value.firstOrNull()?.studentID?.let { fetchAssignments(it) }
                        return@launch
                    }
                    assignments.value = result.assignments
                    assignmentAnswers.value = result.assignmentAnswers
                } else {
                    errorMessage.value = result.message
                }
            } catch (e: Exception) {
                isLoading.value = false
                // An exception without a message falls back to the fixed text, so the error state
                // is never left null after a failure.
                errorMessage.value = e.message ?: "تعذر تحميل الواجبات"
            }
        }
    }

    /** Sends the student's answer file, then reloads the list so that the answer shows. */
    fun submitAnswer(assignmentID: String, file: ApiClient.MultipartFile, onSuccess: () -> Unit) {
        isUploading.value = true
        uploadErrorMessage.value = null
        viewModelScope.launch {
            try {
                ApiManager.submitAssignmentAnswer(assignmentID, file.fileName, file.mimeType, file.bytes)
                isUploading.value = false
                // onSuccess runs before the reload, so the caller can close its upload UI while
                // the list is still refreshing.
                onSuccess()
                // No student ID is passed, so for a parent session the reload goes through the
                // children branch again.
                fetchAssignments()
            } catch (e: Exception) {
                isUploading.value = false
                // Upload failures use their own message and leave errorMessage from the list load
                // untouched.
                uploadErrorMessage.value = e.message ?: "فشل رفع الملف"
            }
        }
    }

    fun answerFor(assignmentID: String?): AssignmentAnswer? {
        // A null argument can only match an answer whose assignmentID is also null; an empty list
        // gives null.
        return assignmentAnswers.value.firstOrNull { it.assignmentID == assignmentID }
    }

    fun assignmentById(id: String): Assignment? {
        return assignments.value.firstOrNull { it.assignmentID == id }
    }
}
