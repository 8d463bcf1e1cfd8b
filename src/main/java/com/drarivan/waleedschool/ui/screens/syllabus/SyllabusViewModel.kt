/*
 * Holds Compose state for a syllabus screen and fills it from two network loads run in
 * viewModelScope. fetchChildrenIfNeeded reads the student list from the routine endpoint, stores
 * it in studentsList and hands the first student, or null, to its callback. fetchSyllabus clears
 * the error, raises the loading flag and cancels any earlier syllabus load. It then maps the
 * response's array into SyllabusItem values, trying several alternate keys for each field. Both
 * loads write the same errorMessage, and fetchSyllabus blanks it each time it starts.
 */
package com.drarivan.waleedschool.ui.screens.syllabus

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

class SyllabusViewModel : ViewModel() {
    /**
     * Set true as soon as fetchSyllabus is called and set false once its response arrives or
     * fails; the children load never touches it.
     */
    val isLoading: MutableState<Boolean> = mutableStateOf(false)
    val errorMessage: MutableState<String> = mutableStateOf("")
    val syllabusItems: MutableState<List<SyllabusItem>> = mutableStateOf(emptyList())
    val studentsList: MutableState<List<ChildStudent>> = mutableStateOf(emptyList())

    /** The syllabus load in flight; the next one cancels it, so its late answer is dropped. */
    private var syllabusJob: Job? = null

    fun fetchChildrenIfNeeded(onFirstChild: (ChildStudent?) -> Unit) {
        viewModelScope.launch {
            try {
                val json = ApiManager.getRoutineData("0")
                val data = json.optObjectOrNull("data")
                val studentsArray = data?.optArrayOrEmpty("students")
                // A missing data object leaves studentsList as it was and sends a null child to
                // the callback.
                val students = if (data != null && studentsArray != null) studentsArray.toObjectList() else null
                if (students != null) {
                    studentsList.value = students.map { ChildStudent.fromJson(it) }
                    // The callback gets the first mapped student, or null when the students array
                    // is empty.
                    onFirstChild(studentsList.value.firstOrNull())
                } else {
                    onFirstChild(null)
                }
            } catch (e: Exception) {
                // Any failure shows its error and is reported as a null child.
                errorMessage.value = "خطأ في الاتصال: ${e.message}"
                onFirstChild(null)
            }
        }
    }

    fun fetchSyllabus(classID: String) {
        isLoading.value = true
        errorMessage.value = ""

        syllabusJob?.cancel()
        syllabusJob = viewModelScope.launch {
            try {
                val json = ApiManager.getSyllabus(classID)
                // Lowered before parsing, so a response with a false status still ends the loading
                // state.
                isLoading.value = false

                // A missing status counts as failure, so a data object alone is not enough to show
                // items.
                val status = json.optBoolean("status", false)
                val data = json.optObjectOrNull("data")
                if (status && data != null) {
                    val syllabusObjects = data.optArrayOrEmpty("syllabuss").toObjectList()
                    // An item without syllabusID takes its position as id, so the third such item
                    // gets "2". The title falls back through name and syllabus before a fixed
                    // Arabic placeholder.
                    syllabusItems.value = syllabusObjects.mapIndexed { index, item ->
                        SyllabusItem(
                            id = item.stringValueOrNull("syllabusID") ?: index.toString(),
                            title = item.stringValueOrNull("title")
                                ?: item.stringValueOrNull("name")
                                ?: item.stringValueOrNull("syllabus")
                                ?: "منهج بدون عنوان",
                            subjectName = item.stringValueOrNull("subject") ?: item.stringValueOrNull("subjectname"),
                            description = item.stringValueOrNull("description")
                                ?: item.stringValueOrNull("details")
                                ?: item.stringValueOrNull("content"),
                            attachmentName = item.stringValueOrNull("file")
                                ?: item.stringValueOrNull("document")
                                ?: item.stringValueOrNull("attachment")
                        )
                    }
                } else {
                    // On failure the previous syllabusItems stay as they were, and only the
                    // message changes.
                    errorMessage.value = json.stringValueOrNull("message") ?: "فشل في تحميل المنهج الدراسي"
                }
            } catch (e: Exception) {
                // A cancelled load was replaced by a newer one, which owns the state now.
                if (e is CancellationException) throw e
                isLoading.value = false
                errorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }
}
