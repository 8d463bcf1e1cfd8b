/*
 * Holds the Compose state for a teacher attendance screen, where the teacher picks a class, loads
 * its sections and subjects, loads a student roster for a date, edits statuses and saves them.
 * Each request runs in viewModelScope and writes its result into the mutableStateOf fields that
 * the UI reads. loadRoster records the day, month-year and IDs of the last roster it loaded, and
 * saveAttendance sends these back with the edited statuses. Class detail and roster loads each
 * cancel the one before them, while class list and save calls are not tracked.
 */
package com.drarivan.waleedschool.ui.screens.teacherattendance

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class TeacherAttendanceViewModel : ViewModel() {

    val isLoadingClasses = mutableStateOf(false)
    val classes = mutableStateOf<List<TeacherAttendanceClassOption>>(emptyList())

    val isLoadingClassDetail = mutableStateOf(false)
    val sections = mutableStateOf<List<TeacherAttendanceSectionOption>>(emptyList())
    val subjects = mutableStateOf<List<TeacherAttendanceSubjectOption>>(emptyList())

    val isLoadingRoster = mutableStateOf(false)
    val rosterErrorMessage = mutableStateOf("")
    val roster = mutableStateOf<List<TeacherAttendanceStudentRow>>(emptyList())
    /**
     * True only after a roster response has been parsed. Every new class detail or roster load
     * sets it back to false.
     */
    val rosterLoaded = mutableStateOf(false)

    // The class detail and roster loads in flight; the next of each cancels it, so its late
    // answer is dropped.
    private var classDetailJob: Job? = null
    private var rosterJob: Job? = null

    /**
     * Copied from the last roster load that succeeded and sent back unchanged by saveAttendance. A
     * failed load returns before these assignments, so they keep the previous roster's values.
     */
    private var currentDay = ""
    private var currentMonthYear = ""
    private var currentClassesID = ""
    private var currentSectionID = ""
    private var currentSubjectID = ""

    val isSaving = mutableStateOf(false)
    val saveErrorMessage = mutableStateOf("")
    val saveSucceeded = mutableStateOf(false)

    fun fetchClasses() {
        isLoadingClasses.value = true
        viewModelScope.launch {
            try {
                // A failed request is caught below, which only clears the loading flag.
                val result = ApiManager.getSattendanceClasses()
                isLoadingClasses.value = false
                val data = result.optObjectOrNull("data")
                // If the response has no data object, the list keeps its previous contents.
                // Entries without classesID are dropped, and a missing name falls back to a fixed
                // label.
                val arr = data?.optArrayOrEmpty("classes")?.toObjectList() ?: return@launch
                classes.value = arr.mapNotNull { dict ->
                    val classesID = dict.stringValueOrNull("classesID") ?: return@mapNotNull null
                    TeacherAttendanceClassOption(classesID, dict.stringValueOrNull("classes") ?: "صف")
                }
            } catch (e: Exception) {
                isLoadingClasses.value = false
            }
        }
    }

    fun fetchClassDetail(classesID: String) {
        isLoadingClassDetail.value = true
        // Cleared before the request starts, so the sections, subjects and roster of the
        // previously chosen class never appear beside the new one.
        sections.value = emptyList(); subjects.value = emptyList()
        roster.value = emptyList(); rosterLoaded.value = false

        classDetailJob?.cancel()
        classDetailJob = viewModelScope.launch {
            try {
                // Both requests run concurrently. runCatching turns a failure into null, so one
                // failed call neither cancels the other nor the await. The matching list then just
                // stays empty.
                val detailDeferred = async { runCatching { ApiManager.getSattendanceClassDetail(classesID) }.getOrNull() }
                val subjectsDeferred = async { runCatching { ApiManager.getSubjects(classesID) }.getOrNull() }
                // awaitAll returns the two results as a list in argument order, so the
                // destructuring gives detail first and subjects second.
                val (detailResult, subjectsResult) = awaitAll(detailDeferred, subjectsDeferred)

                detailResult?.optObjectOrNull("data")?.optArrayOrEmpty("sections")?.toObjectList()?.let { arr ->
                    sections.value = arr.mapNotNull { dict ->
                        val id = dict.stringValueOrNull("sectionID") ?: return@mapNotNull null
                        TeacherAttendanceSectionOption(id, dict.stringValueOrNull("section") ?: "شعبة")
                    }
                }
                subjectsResult?.optObjectOrNull("data")?.optArrayOrEmpty("subjects")?.toObjectList()?.let { arr ->
                    subjects.value = arr.mapNotNull { dict ->
                        val id = dict.stringValueOrNull("subjectID") ?: return@mapNotNull null
                        TeacherAttendanceSubjectOption(id, dict.stringValueOrNull("subject") ?: "مادة")
                    }
                }
            } finally {
                // A cancelled load leaves the flag to the newer one.
                if (isActive) isLoadingClassDetail.value = false
            }
        }
    }

    fun loadRoster(classesID: String, sectionID: String, subjectID: String, date: String) {
        // The old roster is wiped right away, so edits made to it cannot be saved against the new
        // selection.
        isLoadingRoster.value = true; rosterErrorMessage.value = ""
        roster.value = emptyList(); rosterLoaded.value = false

        rosterJob?.cancel()
        rosterJob = viewModelScope.launch {
            try {
                val json = ApiManager.startAttendanceRoster(classesID, sectionID, subjectID, date)
                // Cleared as soon as an answer arrives and before parsing, so both the error path
                // and the success path leave the flag off.
                isLoadingRoster.value = false

                val status = json.optBoolean("status", false)
                val data = json.optObjectOrNull("data")
                // A response with status true but no data object is still treated as a failure.
                if (!status || data == null) {
                    // Validation errors come back as a key -> message object under "data"
                    val messages = mutableListOf<String>()
                    if (data != null) {
                        // For example, data {"date": "required"} yields one message. Several keys
                        // are joined by newlines in the order keys() returns them. Non-string
                        // values are skipped.
                        data.keys().forEach { key ->
                            data.stringValueOrNull(key)?.let { messages.add(it) }
                        }
                    }
                    rosterErrorMessage.value = if (messages.isNotEmpty()) {
                        messages.joinToString("\n")
                    } else {
                        json.stringValueOrNull("message")
                            ?: "تأكد من اختيار الصف والشعبة والمادة (إن وُجدت) والتاريخ بشكل صحيح."
                    }
                    return@launch
                }

                // The day selects the per-day field of an existing record: for day "5" the status
                // is read from "a5".
                val day = data.stringValueOrNull("day") ?: ""
                val monthYear = data.stringValueOrNull("monthyear") ?: ""
                currentDay = day; currentMonthYear = monthYear
                currentClassesID = classesID; currentSectionID = sectionID; currentSubjectID = subjectID

                val existingAttendances = data.optObjectOrNull("attendances")
                val studentsArr = data.optArrayOrEmpty("students").toObjectList()

                // Students without a studentID are skipped. A student stays PRESENT when there is
                // no existing record, no day, no per-day value, or a code that fromCode does not
                // recognize.
                roster.value = studentsArr.mapNotNull { student ->
                    val studentID = student.stringValueOrNull("studentID") ?: return@mapNotNull null
                    val name = student.stringValueOrNull("name") ?: "طالب"

                    var attendanceID: String? = null
                    var resolvedStatus = TeacherAttendanceStatus.PRESENT

                    if (existingAttendances != null) {
                        val existing = existingAttendances.optObjectOrNull(studentID)
                        if (existing != null) {
                            // Can remain null, and saveAttendance then leaves this student out of
                            // the request.
                            attendanceID = existing.stringValueOrNull("attendanceID")
                            if (day.isNotEmpty()) {
                                val raw = existing.stringValueOrNull("a$day")
                                if (raw != null) {
                                    val parsed = TeacherAttendanceStatus.fromCode(raw)
                                    if (parsed != null) resolvedStatus = parsed
                                }
                            }
                        }
                    }

                    TeacherAttendanceStudentRow(studentID, name, attendanceID, resolvedStatus)
                }
                rosterLoaded.value = true
            } catch (e: Exception) {
                // A cancelled load was replaced by a newer one, which owns the state now.
                if (e is CancellationException) throw e
                isLoadingRoster.value = false
                rosterErrorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }

    /**
     * Builds a new list instead of changing rows in place, so the state object sees a new value
     * and Compose recomposes. Every row with a matching id is updated.
     */
    fun setStatus(studentID: String, status: TeacherAttendanceStatus) {
        roster.value = roster.value.map { if (it.id == studentID) it.copy(status = status) else it }
    }

    fun saveAttendance() {
        // With an empty roster nothing is sent and no flags change.
        if (roster.value.isEmpty()) return
        isSaving.value = true; saveErrorMessage.value = ""; saveSucceeded.value = false

        // The payload is taken from the roster at call time. For example, a row with attendanceID
        // "17" becomes the key "attendance17" mapped to its status code.
        val changes = JSONObject()
        for (row in roster.value) {
            val aid = row.attendanceID ?: continue
            changes.put("attendance$aid", row.status.code)
        }

        viewModelScope.launch {
            try {
                // The edits go as one JSON string together with the day, IDs and month-year from
                // the last successful roster load.
                ApiManager.saveSattendance(currentDay, currentClassesID, currentSectionID, currentSubjectID, currentMonthYear, changes.toString())
                isSaving.value = false; saveSucceeded.value = true
            } catch (e: Exception) {
                // A thrown exception without a message falls back to a fixed text.
                isSaving.value = false; saveErrorMessage.value = e.message ?: "فشل حفظ الحضور"
            }
        }
    }
}
