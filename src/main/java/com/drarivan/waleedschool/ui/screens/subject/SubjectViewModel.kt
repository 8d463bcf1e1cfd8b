/*
 * Loads a class's subjects and a student list from ApiManager and exposes them as Compose state,
 * together with a loading flag and error text. fetchSubjects cancels any earlier subjects load
 * before it starts a new one, so only the latest request writes subjects, isLoading and
 * errorMessage. fetchChildrenIfNeeded fills studentsList and hands its first entry to the
 * callback. Both methods write errorMessage, so the later failure's text is the one that shows.
 */
package com.drarivan.waleedschool.ui.screens.subject

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import com.drarivan.waleedschool.data.models.ChildStudent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SubjectViewModel : ViewModel() {

    /**
     * Turned on before each subjects load and turned off once its response or error arrives.
     */
    val isLoading: MutableState<Boolean> = mutableStateOf(false)
    val errorMessage: MutableState<String> = mutableStateOf("")
    /**
     * Keeps its previous list when a load fails or the server reports failure, because only a
     * successful response replaces it.
     */
    val subjects: MutableState<List<SubjectItem>> = mutableStateOf<List<SubjectItem>>(emptyList())

    val studentsList: MutableState<List<ChildStudent>> = mutableStateOf<List<ChildStudent>>(emptyList())

    /** The subjects load in flight; the next one cancels it, so its late answer is dropped. */
    private var subjectsJob: Job? = null

    /** جلب قائمة الأبناء ثم تمرير أول طالب لـ callback */
    fun fetchChildrenIfNeeded(onFirstChild: (ChildStudent?) -> Unit) {
        viewModelScope.launch {
            try {
                val json = ApiManager.getRoutineData("0")
                val students = json
                    .optObjectOrNull("data")
                    ?.optArrayOrEmpty("students")
                    ?.toObjectList()
                // When this chain yields null, studentsList is left unchanged and the callback
                // gets null.
                if (students != null) {
                    studentsList.value = students.map { ChildStudent.fromJson(it) }
                    onFirstChild(studentsList.value.firstOrNull())
                } else {
                    onFirstChild(null)
                }
            } catch (e: Exception) {
                // A failure shows its error and reaches the caller as no child.
                errorMessage.value = "خطأ في الاتصال: ${e.message}"
                onFirstChild(null)
            }
        }
    }

    fun fetchSubjects(classID: String) {
        isLoading.value    = true
        errorMessage.value = ""

        // Cancelling first means the replaced job's catch rethrows instead of touching the state.
        subjectsJob?.cancel()
        subjectsJob = viewModelScope.launch {
            try {
                val json = ApiManager.getSubjects(classID)
                // Cleared before parsing, so a reply whose status is false also ends loading.
                isLoading.value = false

                val status = json.optBoolean("status", false)
                val data = json.optObjectOrNull("data")
                // A true status and a data object are both needed; otherwise the server message,
                // or a fixed fallback, becomes the error.
                if (status && data != null) {
                    subjects.value = data.optArrayOrEmpty("subjects")
                        .toObjectList()
                        .mapIndexed { index, item ->
                            val teacher = item.optObjectOrNull("teacher_name")
                            // Missing fields fall back: id becomes the list position, so the third
                            // subject without subjectID gets "2". subjectName tries subject, then
                            // subjectname, then a fixed label.
                            SubjectItem(
                                id           = item.stringValueOrNull("subjectID") ?: "$index",
                                subjectName  = item.stringValueOrNull("subject")
                                    ?: item.stringValueOrNull("subjectname")
                                    ?: "مادة",
                                subjectCode  = item.stringValueOrNull("subject_code")
                                    ?: item.stringValueOrNull("subjectcode"),
                                teacherName  = teacher?.stringValueOrNull("name"),
                                teacherPhoto = teacher?.stringValueOrNull("photo")
                            )
                        }
                } else {
                    var msg = json.stringValueOrNull("message") ?: "فشل في تحميل مواد الصف"
                    // Any message that contains permission in any letter case, such as "No
                    // Permission", is replaced by a fixed explanation.
                    if (msg.contains("permission", ignoreCase = true)) {
                        msg = "صلاحية عرض مواد الصف غير مفعّلة لحسابك من إعدادات المدرسة."
                    }
                    errorMessage.value = msg
                }
            } catch (e: Exception) {
                // A cancelled load was replaced by a newer one, which owns the state now.
                if (e is CancellationException) throw e
                // Failures other than cancellation end loading and show the exception text.
                isLoading.value    = false
                errorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }
}
