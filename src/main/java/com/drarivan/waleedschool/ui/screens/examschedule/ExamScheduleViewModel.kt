/*
 * Holds Compose state for an exam-schedule screen and fills it from two network calls launched in
 * viewModelScope. One call loads the children list and hands the first child to a callback. The
 * other loads the schedule for a class ID and maps each JSON entry into an ExamScheduleItem. It
 * cancels any earlier schedule load first, so only the latest request writes results.
 */
package com.drarivan.waleedschool.ui.screens.examschedule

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

class ExamScheduleViewModel : ViewModel() {

    /**
     * True from the start of a schedule request until its response or failure arrives.
     */
    val isLoading = mutableStateOf(false)
    /**
     * An empty string means no error; connection failures show an Arabic prefix followed by the
     * exception message.
     */
    val errorMessage = mutableStateOf("")
    /**
     * Replaced only on a successful schedule response; failures keep the previous list.
     */
    val scheduleItems = mutableStateOf<List<ExamScheduleItem>>(emptyList())
    val studentsList = mutableStateOf<List<ChildStudent>>(emptyList())

    /** The schedule load in flight; the next one cancels it, so its late answer is dropped. */
    private var scheduleJob: Job? = null

    /**
     * Reports the first child, or null when there are no children or the request fails. On
     * failure, studentsList keeps its previous value and the error is shown.
     */
    fun fetchChildrenIfNeeded(onFirstChild: (ChildStudent?) -> Unit) {
        viewModelScope.launch {
            try {
                val json = ApiManager.getRoutineData("0")
                val data = json.optObjectOrNull("data")
                val arr = data?.optArrayOrEmpty("students")?.toObjectList()
                // arr is null when the response has no data object; an empty students list still
                // replaces studentsList and reports null.
                if (arr != null) {
                    val children = arr.map { ChildStudent.fromJson(it) }
                    studentsList.value = children
                    onFirstChild(children.firstOrNull())
                } else {
                    onFirstChild(null)
                }
            } catch (e: Exception) {
                errorMessage.value = "خطأ في الاتصال: ${e.message}"
                onFirstChild(null)
            }
        }
    }

    fun fetchExamSchedule(classID: String) {
        // Set before the previous job is cancelled, so the flag stays true while one load hands
        // over to the next.
        isLoading.value = true
        errorMessage.value = ""

        scheduleJob?.cancel()
        scheduleJob = viewModelScope.launch {
            try {
                val json = ApiManager.getExamSchedule(classID)
                // Cleared as soon as any response arrives, before status is checked, so the error
                // and success paths both leave it false.
                isLoading.value = false

                // A missing status counts as a failure.
                val status = json.optBoolean("status", false)
                val data = json.optObjectOrNull("data")

                if (!status || data == null) {
                    val msg = json.stringValueOrNull("message") ?: "فشل في تحميل جدول الامتحانات"
                    // The check ignores case, so a message such as "No Permission" is replaced by
                    // a fixed settings notice. Any other message is shown unchanged, and a missing
                    // one becomes a generic load-failure text.
                    errorMessage.value = if (msg.contains("permission", ignoreCase = true)) {
                        "صلاحية عرض جدول الامتحانات غير مفعّلة لحسابك من إعدادات المدرسة."
                    } else {
                        msg
                    }
                    // Leaves scheduleItems untouched, so the earlier list stays next to the error.
                    return@launch
                }

                // Each field falls back through the alternative key names the API may use
                val listJson = data.optArrayOrEmpty("examschedules").toObjectList()
                // idx keeps ids distinct when examscheduleID is missing; for example, the third
                // entry gets "2". examName falls back to a fixed label, while subject, date and
                // times stay null.
                scheduleItems.value = listJson.mapIndexed { idx, it ->
                    ExamScheduleItem(
                        id = it.stringValueOrNull("examscheduleID") ?: idx.toString(),
                        examName = it.stringValueOrNull("exam") ?: it.stringValueOrNull("examname") ?: "امتحان",
                        subjectName = it.stringValueOrNull("subject") ?: it.stringValueOrNull("subjectname"),
                        date = it.stringValueOrNull("examdate") ?: it.stringValueOrNull("date") ?: it.stringValueOrNull("exam_date"),
                        startTime = it.stringValueOrNull("starttime") ?: it.stringValueOrNull("start_time") ?: it.stringValueOrNull("fromtime"),
                        endTime = it.stringValueOrNull("endtime") ?: it.stringValueOrNull("end_time") ?: it.stringValueOrNull("totime"),
                    )
                }
            } catch (e: Exception) {
                // A cancelled load was replaced by a newer one, which owns the state now.
                if (e is CancellationException) throw e
                // Also covers parsing errors thrown after the response.
                isLoading.value = false
                errorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }
}
