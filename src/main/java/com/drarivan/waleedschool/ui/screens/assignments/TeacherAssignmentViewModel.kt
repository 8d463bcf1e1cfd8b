/*
 * Holds the screen state for a teacher's assignment pages. It loads the teacher's classes,
 * sections and subjects, the assignments of one chosen class, and the student submissions for one
 * assignment. It also creates, edits and deletes assignments. Each action sets its own loading
 * flag and clears its error, then fills Compose state from an ApiManager call inside
 * viewModelScope. An empty error string means no error. Create and edit share isSubmittingForm,
 * formErrorMessage and fieldErrors, and they report their outcome through a callback.
 */
package com.drarivan.waleedschool.ui.screens.assignments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiClient
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import com.drarivan.waleedschool.core.network.toStringMap
import com.drarivan.waleedschool.core.storage.SessionManager
import com.drarivan.waleedschool.data.models.Assignment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class TeacherAssignmentViewModel : ViewModel() {
    // ── Teaching scope ──
    val scope = mutableStateOf(listOf<TeacherScopeClass>())
    /**
     * Starts as true and stays true until a scope reply carries a "restricted" flag, because a
     * missing flag also falls back to true.
     */
    val isRestricted = mutableStateOf(true)
    val isLoadingScope = mutableStateOf(false)
    val scopeErrorMessage = mutableStateOf("")

    // ── Assignments for the selected class ──
    val classAssignments = mutableStateOf(listOf<Assignment>())
    val isLoadingAssignments = mutableStateOf(false)
    val assignmentsErrorMessage = mutableStateOf("")
    /** The class's assignments load in flight; the next one cancels it, so its late answer is dropped. */
    private var assignmentsJob: Job? = null

    // ── Create / edit ──
    val isSubmittingForm = mutableStateOf(false)
    val formErrorMessage = mutableStateOf("")
    /**
     * Maps a form field name to its error text; each submit clears it before the request goes out.
     */
    val fieldErrors = mutableStateOf(mapOf<String, String>())

    // ── Delete ──
    val isDeleting = mutableStateOf(false)

    // ── Submissions ──
    val submissions = mutableStateOf(listOf<AssignmentSubmissionItem>())
    val isLoadingSubmissions = mutableStateOf(false)
    val submissionsErrorMessage = mutableStateOf("")

    //  Load the teacher's teaching scope (classes + sections + subjects).
    fun fetchScope() {
        isLoadingScope.value = true
        scopeErrorMessage.value = ""
        viewModelScope.launch {
            try {
                val result = ApiManager.getAssignmentScope()
                isLoadingScope.value = false
                // Success needs both a true status and a "data" object. A true status without data
                // goes to the error branch, and the previous scope is kept.
                if (result.optBoolean("status", false) && result.optObjectOrNull("data") != null) {
                    val data = result.optObjectOrNull("data")!!
                    isRestricted.value = data.optBoolean("restricted", true)
                    // A missing id falls back to the entry's position. Sections and subjects count
                    // from zero within their own class, so fallback ids like "0" can repeat across
                    // classes.
                    scope.value = data.optArrayOrEmpty("scope").toObjectList().mapIndexed { i, dict ->
                        TeacherScopeClass(
                            id = dict.stringValueOrNull("classesID") ?: i.toString(),
                            name = dict.stringValueOrNull("classes") ?: "صف بدون اسم",
                            sections = dict.optArrayOrEmpty("sections").toObjectList().mapIndexed { s, sd ->
                                TeacherScopeSection(
                                    sd.stringValueOrNull("sectionID") ?: s.toString(),
                                    sd.stringValueOrNull("section") ?: "",
                                )
                            },
                            subjects = dict.optArrayOrEmpty("subjects").toObjectList().mapIndexed { s, sd ->
                                TeacherScopeSubject(
                                    sd.stringValueOrNull("subjectID") ?: s.toString(),
                                    sd.stringValueOrNull("subject") ?: "",
                                )
                            },
                        )
                    }
                } else {
                    // Uses the server's message when there is one, otherwise a fixed text.
                    scopeErrorMessage.value = result.stringValueOrNull("message") ?: "فشل تحميل نطاق التدريس"
                }
            } catch (e: Exception) {
                isLoadingScope.value = false
                scopeErrorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }

    //  Load assignments for a specific class.
    fun fetchAssignments(classID: String) {
        // An empty id or "0" means no class is chosen. The list is cleared and no request is made.
        if (classID.isEmpty() || classID == "0") {
            classAssignments.value = listOf()
            return
        }
        isLoadingAssignments.value = true
        assignmentsErrorMessage.value = ""
        // Cancelling before launching leaves at most one assignments load active, so only the
        // newest class's reply reaches classAssignments.
        assignmentsJob?.cancel()
        assignmentsJob = viewModelScope.launch {
            try {
                val result = ApiManager.getAssignmentsForClass(classID)
                isLoadingAssignments.value = false
                if (result.status) {
                    classAssignments.value = result.assignments
                } else {
                    assignmentsErrorMessage.value = result.message
                }
            } catch (e: Exception) {
                // A cancelled load was replaced by a newer one, which owns the state now.
                if (e is CancellationException) throw e
                // A cancelled load rethrows above and never reaches here, so isLoadingAssignments
                // stays true for the newer load that replaced it.
                isLoadingAssignments.value = false
                assignmentsErrorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }

    // True when the given assignment was created by the currently logged-in user.
    fun isOwner(assignment: Assignment): Boolean {
        // Both the user id and the user type must match. The same id under another user type does
        // not count as owner.
        return assignment.userID == SessionManager.userID &&
            assignment.usertypeID == SessionManager.usertypeID
    }

    // ── Create ──
    fun addAssignment(
        title: String,
        description: String,
        classesID: String,
        subjectID: String,
        deadlinedate: String,
        sectionIDs: List<String>,
        file: ApiClient.MultipartFile?,
        onComplete: (Boolean) -> Unit,
    ) {
        isSubmittingForm.value = true
        formErrorMessage.value = ""
        // Clears old field errors so a failed earlier submit does not leave marks on fields this
        // attempt may pass.
        fieldErrors.value = mapOf<String, String>()
        viewModelScope.launch {
            try {
                val result = ApiManager.addAssignment(
                    title, description, classesID, subjectID, deadlinedate, sectionIDs, file,
                )
                isSubmittingForm.value = false
                // The flag is cleared before the result is handled, so the form is no longer busy
                // when onComplete runs.
                handleWriteResult(result, onComplete)
            } catch (e: Exception) {
                isSubmittingForm.value = false
                // Only a thrown exception reaches here, and it never touches fieldErrors. The
                // callback still gets false, so the caller always hears back once.
                formErrorMessage.value = "خطأ في الاتصال: ${e.message}"
                onComplete(false)
            }
        }
    }

    // ── Edit ──
    fun editAssignment(
        assignmentID: String,
        title: String,
        description: String,
        classesID: String,
        subjectID: String,
        deadlinedate: String,
        sectionIDs: List<String>,
        file: ApiClient.MultipartFile?,
        onComplete: (Boolean) -> Unit,
    ) {
        isSubmittingForm.value = true
        formErrorMessage.value = ""
        fieldErrors.value = mapOf<String, String>()
        viewModelScope.launch {
            try {
                // Sends the same fields as addAssignment, with the assignment id first.
                val result = ApiManager.editAssignment(
                    assignmentID, title, description, classesID, subjectID, deadlinedate, sectionIDs, file,
                )
                isSubmittingForm.value = false
                handleWriteResult(result, onComplete)
            } catch (e: Exception) {
                isSubmittingForm.value = false
                formErrorMessage.value = "خطأ في الاتصال: ${e.message}"
                onComplete(false)
            }
        }
    }

    /**
     * Shared by add and edit to turn a write reply into the form's error state. It calls
     * onComplete exactly once, with true only when status is true.
     */
    private fun handleWriteResult(result: JSONObject, onComplete: (Boolean) -> Unit) {
        if (result.optBoolean("status", false)) {
            onComplete(true)
            return
        }
        val message = result.stringValueOrNull("message") ?: "فشلت العملية"
        formErrorMessage.value = message
        // Map server-side field errors when provided.
        result.optObjectOrNull("data")?.let { data ->
            val mapped = mutableMapOf<String, String>()
            // The "validation" object supplies per-field messages. For example,
            // {"title":"required"} becomes the map entry title to "required".
            data.optObjectOrNull("validation")?.toStringMap()?.let { mapped.putAll(it) }
            // A single "field" name gets the general message. If that key also came from
            // validation, this line overwrites it.
            data.stringValueOrNull("field")?.let { mapped[it] = message }
            // fieldErrors is only replaced when something was mapped. Otherwise it stays empty, as
            // the caller left it.
            if (mapped.isNotEmpty()) fieldErrors.value = mapped
        }
        onComplete(false)
    }

    // ── Delete ──
    fun deleteAssignment(assignmentID: String, onComplete: (Boolean, String?) -> Unit) {
        // isDeleting is one flag for every delete, so two deletes at once share it, and the first
        // to finish clears it.
        isDeleting.value = true
        viewModelScope.launch {
            try {
                // ApiManager throws when the reply's status is not true, so any return counts as
                // success. Only a thrown exception reports failure, and its message may be null.
                ApiManager.deleteAssignment(assignmentID)
                isDeleting.value = false
                // classAssignments is not changed here, so a deleted item stays in the list until
                // the assignments are loaded again.
                onComplete(true, null)
            } catch (e: Exception) {
                isDeleting.value = false
                onComplete(false, e.message)
            }
        }
    }

    // ── Submissions ──
    fun fetchSubmissions(assignmentID: String, classesID: String) {
        isLoadingSubmissions.value = true
        submissionsErrorMessage.value = ""
        // Empties the list before loading so the answers of the previously opened assignment are
        // not shown while this one loads.
        submissions.value = listOf()
        viewModelScope.launch {
            try {
                val result = ApiManager.getAssignmentSubmissions(assignmentID, classesID)
                isLoadingSubmissions.value = false
                // Same rule as the scope load: it needs a true status and a "data" object, or else
                // the error branch runs with an empty list.
                if (result.optBoolean("status", false) && result.optObjectOrNull("data") != null) {
                    val data = result.optObjectOrNull("data")!!
                    // Each answer's name is read from "name", then "studentName", then
                    // "student_name", and finally a default. The register number has no default
                    // and may stay null. A missing answer id falls back to its position.
                    submissions.value = data.optArrayOrEmpty("assignmentanswers").toObjectList().mapIndexed { i, dict ->
                        AssignmentSubmissionItem(
                            id = dict.stringValueOrNull("assignmentanswerID") ?: i.toString(),
                            studentName = dict.stringValueOrNull("name")
                                ?: dict.stringValueOrNull("studentName")
                                ?: dict.stringValueOrNull("student_name")
                                ?: "طالب",
                            registerNo = dict.stringValueOrNull("registerNO")
                                ?: dict.stringValueOrNull("register_no"),
                            answerFile = dict.stringValueOrNull("answerfile"),
                            answerFileOriginal = dict.stringValueOrNull("answerfileoriginal"),
                            answerDate = dict.stringValueOrNull("answerdate"),
                            uploaderID = dict.stringValueOrNull("uploaderID"),
                        )
                    }
                } else {
                    // The error path leaves submissions empty because the list was already cleared
                    // before the request.
                    submissionsErrorMessage.value = result.stringValueOrNull("message") ?: "فشل تحميل التسليمات"
                }
            } catch (e: Exception) {
                isLoadingSubmissions.value = false
                submissionsErrorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }
}
