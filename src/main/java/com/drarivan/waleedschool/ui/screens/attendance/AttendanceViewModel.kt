/*
 * Loads a student's attendance from the network and exposes it as Compose state for a screen. A
 * parent first lists their children with fetchChildrenIfNeeded, then loads one child's record with
 * fetchAttendance; a student loads their own record with fetchOwnAttendance. Both loads pass the
 * JSON reply to handle, which either sets an error message or hands the data object to parse.
 * parse fills the name, class, section, month list, totals and per-day statuses. Each load clears
 * the error and raises isLoading before the request, and handle lowers isLoading once a reply
 * arrives.
 */
package com.drarivan.waleedschool.ui.screens.attendance

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.safeInt
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import com.drarivan.waleedschool.data.models.ChildStudent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class AttendanceViewModel : ViewModel() {
    val isLoading = mutableStateOf(false)
    val errorMessage = mutableStateOf("")
    val studentName = mutableStateOf("")
    val className = mutableStateOf<String?>(null)
    val sectionName = mutableStateOf<String?>(null)
    val months = mutableStateOf(listOf<AttendanceMonth>())
    /**
     * Outer keys are the month keys of the reply's "attendance" object; inner keys are day
     * numbers. It is only replaced for a reply that is not subject-wise and has that object, so
     * otherwise it keeps the previous student's days.
     */
    val dayAttendanceByMonth = mutableStateOf(mapOf<String, Map<Int, AttendanceDayStatus>>())
    /**
     * These seven totals hold one reply's counts, or in subject-wise mode the sums across all
     * subjects.
     */
    val totalPresent = mutableStateOf(0)
    val totalAbsent = mutableStateOf(0)
    val totalLate = mutableStateOf(0)
    val totalLateExcused = mutableStateOf(0)
    val totalLeave = mutableStateOf(0)
    val totalHoliday = mutableStateOf(0)
    val totalWeekend = mutableStateOf(0)
    val isSubjectWiseAttendance = mutableStateOf(false)

    // Students list for parent's children
    val studentsList = mutableStateOf(listOf<ChildStudent>())
    /** The child's attendance load in flight; the next one cancels it, so its late answer is dropped. */
    private var attendanceJob: Job? = null
    // Fetch children for parent
    fun fetchChildrenIfNeeded(onFirstChild: (ChildStudent?) -> Unit) {
        viewModelScope.launch {
            try {
                val dict = ApiManager.getRoutineData("0")
                // This is null only when the reply has no "data" object; an empty or missing
                // "students" array gives an empty list.
                val students = dict.optObjectOrNull("data")?.optArrayOrEmpty("students")?.toObjectList()
                if (students != null) {
                    studentsList.value = students.map { ChildStudent.fromJson(it) }
                    // With an empty list, firstOrNull passes null, so the caller sees no child
                    // just as when "data" is missing.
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


    // Fetch own attendance for student
    fun fetchOwnAttendance() {
        // These are set before launching so the screen shows loading and drops the old error at
        // once, not after the coroutine starts.
        isLoading.value = true
        errorMessage.value = ""
        viewModelScope.launch {
            try {
                val dict = ApiManager.getOwnAttendance()
                handle(dict)
            } catch (e: Exception) {
                isLoading.value = false
                errorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }

    fun fetchAttendance(studentID: String, classID: String) {
        isLoading.value = true
        errorMessage.value = ""
        // The old job is cancelled before the new one is stored, so at most one child load from
        // this method writes state.
        attendanceJob?.cancel()
        attendanceJob = viewModelScope.launch {
            try {
                val dict = ApiManager.getAttendance(studentID, classID)
                handle(dict)
            } catch (e: Exception) {
                // A cancelled load was replaced by a newer one, which owns the state now.
                if (e is CancellationException) throw e
                isLoading.value = false
                errorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }

    private fun handle(json: JSONObject) {
        isLoading.value = false
        // A reply without "status" counts as failed, even if it carries data.
        val status = json.optBoolean("status", false)
        val data = json.optObjectOrNull("data")
        if (status && data != null) {
            parse(data)
        } else {
            val msg = (json.stringValueOrNull("message") ?: "فشل في تحميل بيانات الحضور")
            // Any message containing "permission", in any letter case, is swapped for a fixed
            // message about the attendance view permission; other messages are shown as sent.
            errorMessage.value = if (msg.contains("permission", true))
                "صلاحية عرض الحضور غير مفعّلة لحسابك من إعدادات المدرسة." else msg
        }
    }

    private fun parse(data: JSONObject) {
        // Each of these three fields changes only when its object is present; a present "student"
        // object without a name sets an empty name.
        data.optObjectOrNull("student")?.let { studentName.value = it.stringValueOrNull("name") ?: "" }
        data.optObjectOrNull("classes")?.let { className.value = it.stringValueOrNull("classes") }
        data.optObjectOrNull("section")?.let { sectionName.value = it.stringValueOrNull("section") }
        // Only the exact value "subject" switches to subject-wise mode; a missing or different
        // value means daily attendance.
        isSubjectWiseAttendance.value = (data.stringValueOrNull("attendanceType") == "subject")
        // Months without a "monthkey" are dropped, and a missing "monthname" falls back to the
        // key.
        months.value = (data.optArrayOrEmpty("attendancesmonths").toObjectList()).mapNotNull { dict ->
            val key = dict.stringValueOrNull("monthkey") ?: return@mapNotNull null
            AttendanceMonth(key = key, name = dict.stringValueOrNull("monthname") ?: key)
        }
        // Totals
        data.optObjectOrNull("totalcount")?.let { ds ->
            if (isSubjectWiseAttendance.value) {
                // sum all subjects
                var tp = 0; var ta = 0; var tl = 0; var tlx = 0; var tle = 0; var th = 0; var tw = 0
                val keys = ds.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    val subj = ds.optJSONObject(k) ?: continue
                    tp += subj.safeInt("totalpresent")
                    ta += subj.safeInt("totalabsent")
                    tl += subj.safeInt("totallate")
                    tlx += subj.safeInt("totallatewithexcuse")
                    tle += subj.safeInt("totalleave")
                    th += subj.safeInt("totalholiday")
                    tw += subj.safeInt("totalweekend")
                }
                totalPresent.value = tp; totalAbsent.value = ta; totalLate.value = tl; totalLateExcused.value = tlx
                totalLeave.value = tle; totalHoliday.value = th; totalWeekend.value = tw
            } else {
                totalPresent.value = ds.safeInt("totalpresent")
                totalAbsent.value = ds.safeInt("totalabsent")
                totalLate.value = ds.safeInt("totallate")
                totalLateExcused.value = ds.safeInt("totallatewithexcuse")
                totalLeave.value = ds.safeInt("totalleave")
                totalHoliday.value = ds.safeInt("totalholiday")
                totalWeekend.value = ds.safeInt("totalweekend")
            }
        }
        // Day attendance by month
        if (!isSubjectWiseAttendance.value) {
            data.optObjectOrNull("attendance")?.let { att ->
                val result = mutableMapOf<String, Map<Int, AttendanceDayStatus>>()
                val monthKeys = att.keys()
                while (monthKeys.hasNext()) {
                    val monthKey = monthKeys.next()
                    val days = att.optJSONObject(monthKey) ?: continue
                    val dayMap = mutableMapOf<Int, AttendanceDayStatus>()
                    val dayKeys = days.keys()
                    while (dayKeys.hasNext()) {
                        val dayStr = dayKeys.next()
                        // Day keys that are not numbers are skipped; "05" becomes day 5.
                        val day = dayStr.toIntOrNull() ?: continue
                        // A missing code reaches fromCode as an empty string.
                        val code = days.optString(dayStr, "")
                        dayMap[day] = AttendanceDayStatus.fromCode(code)
                    }
                    result[monthKey] = dayMap
                }
                dayAttendanceByMonth.value = result
            }
        }
    }
}
