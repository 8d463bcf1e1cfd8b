package com.drarivan.waleedschool.ui.screens.marks

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import com.drarivan.waleedschool.data.models.ChildStudent
import com.drarivan.waleedschool.data.models.MarkDetailResult
import com.drarivan.waleedschool.data.models.MarkPercentageType
import com.drarivan.waleedschool.data.models.StudentProfile
import com.drarivan.waleedschool.data.models.SubjectInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * MarkViewModel — MVVM ViewModel لشاشة الدرجات.
 * كل عمليات الشبكة تتم عبر ApiManager العام فقط.
 */
class MarkViewModel : ViewModel() {

    // ── UI State ──────────────────────────────────────────────────────────────
    val isLoading       = mutableStateOf(false)
    val errorMessage    = mutableStateOf<String?>(null)

    // ── Mark data ─────────────────────────────────────────────────────────────
    val studentProfile      = mutableStateOf<StudentProfile?>(null)
    val exams               = mutableStateOf<Map<String, String>>(emptyMap())
    val subjects            = mutableStateOf<Map<String, SubjectInfo>>(emptyMap())
    val markPercentages     = mutableStateOf<Map<String, MarkPercentageType>>(emptyMap())

    val studentMarks        = mutableStateOf<Map<String, Map<String, Map<String, String?>>>>(emptyMap())

    val highestMarks        = mutableStateOf<Map<String, Map<String, Map<String, String?>>>>(emptyMap())

    /** Children list (for parent view). */
    val studentsList        = mutableStateOf<List<ChildStudent>>(emptyList())

    /** The child's marks load in flight; the next one cancels it, so its late answer is dropped. */
    private var marksJob: Job? = null

    // ── Private helpers ───────────────────────────────────────────────────────

    private fun handleResult(result: MarkDetailResult) {
        // Every mark field is overwritten together, so data from a previously selected child never
        // mixes with the new result. errorMessage is left as cleared at the start of the load.
        isLoading.value         = false
        studentProfile.value    = result.profile
        exams.value             = result.exams
        subjects.value          = result.subjects
        markPercentages.value   = result.markpercentages
        studentMarks.value      = result.marks
        highestMarks.value      = result.highestmarks
    }

    /**
     * Parent flow: load children from the routine data (requested with student ID "0")
     * and invoke callback with the first child (or null if none / failure).
     */
    fun fetchChildrenIfNeeded(onFirstChild: (ChildStudent?) -> Unit) {
        viewModelScope.launch {
            try {
                val res = ApiManager.getRoutineData("0")
                val data = res.optObjectOrNull("data")
                val arr = data?.optArrayOrEmpty("students")?.toObjectList()
                // A non-null but empty list still replaces studentsList, and firstOrNull then
                // passes null to the callback.
                if (arr != null) {
                    studentsList.value = arr.map { ChildStudent.fromJson(it) }
                    onFirstChild(studentsList.value.firstOrNull())
                } else {
                    onFirstChild(null)
                }
            } catch (e: Exception) {
                // studentsList keeps its previous value; the error is shown and the caller sees a
                // null child.
                errorMessage.value = e.message ?: "تعذر تحميل الدرجات"
                onFirstChild(null)
            }
        }
    }

    /** Student's own marks. */
    fun loadOwnMarks() {
        isLoading.value = true
        errorMessage.value = null
        viewModelScope.launch {
            try {
                val result = ApiManager.getOwnMarks()
                handleResult(result)
            } catch (e: Exception) {
                isLoading.value = false
                // The fixed text is used only when the exception carries no message.
                errorMessage.value = e.message ?: "تعذر تحميل الدرجات"
            }
        }
    }

    /** Parent viewing a specific child's marks. */
    fun loadMarks(studentID: String, classID: String) {
        marksJob?.cancel()
        // Loading is flagged and any stale error cleared synchronously, so the UI reacts before
        // the request starts.
        isLoading.value = true
        errorMessage.value = null
        // Both IDs must parse as integers before any request is made. If either fails, the error
        // is set and the method returns without launching, so isLoading is cleared here rather
        // than in the coroutine.
        val sId = studentID.toIntOrNull()
        val cId = classID.toIntOrNull()
        if (sId == null || cId == null) {
            isLoading.value = false
            errorMessage.value = "بيانات الابن المختار غير صالحة"
            return
        }

        marksJob = viewModelScope.launch {
            try {
                val result = ApiManager.getDetailedMarks(sId, cId)
                handleResult(result)
            } catch (e: Exception) {
                // A cancelled load was replaced by a newer one, which owns the state now.
                if (e is CancellationException) throw e
                isLoading.value = false
                errorMessage.value = e.message ?: "تعذر تحميل الدرجات"
            }
        }
    }
}
