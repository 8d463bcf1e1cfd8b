/*
 * Loads the routine payload for a class and optional section, then republishes its parts as
 * Compose state for the screen to read. fetchRoutine resets the loading and error flags, replaces
 * any earlier load, and parses the response inside viewModelScope. It reads the status flag and
 * data object first. Class, student and day lists are replaced only when the server sends
 * non-empty arrays. The chosen routine array becomes one RoutineDayValue per slot, and a
 * server-picked class ID reaches the caller's callback at most once per view model.
 */
package com.drarivan.waleedschool.ui.screens.routine

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import com.drarivan.waleedschool.data.models.ChildStudent
import com.drarivan.waleedschool.data.models.RoutineLesson
import com.drarivan.waleedschool.data.models.SchoolClass

import org.json.JSONArray
import org.json.JSONObject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RoutineViewModel : ViewModel() {
    val isLoading = mutableStateOf(false)
    val errorMessage = mutableStateOf("")
    val classesList = mutableStateOf<List<SchoolClass>>(emptyList())
    val studentsList = mutableStateOf<List<ChildStudent>>(emptyList())
    val weeklyRoutine = mutableStateOf<List<RoutineDayValue>>(emptyList())
    /**
     * These seven names stay in use until a response carries a non-empty days array, which
     * replaces the whole list.
     */
    val daysArray = mutableStateOf<List<String>>(
        listOf("الأحد", "الإثنين", "الثلاثاء", "الأربعاء", "الخميس", "الجمعة", "السبت")
    )

    /**
     * This is set the first time a usable classesID reaches onInitialClassID and is never reset,
     * so later loads never fire the callback again, even when they return another ID.
     */
    private var didInitialSetupForParent = false

    /** The routine load in flight; the next one cancels it, so its late answer is dropped. */
    private var routineJob: Job? = null

    fun fetchRoutine(
        classID: String,
        sectionID: String = "",
        onInitialClassID: ((String) -> Unit)? = null
    ) {
        // Both flags are set synchronously before the coroutine starts, so the UI shows loading at
        // once, even while an older job is still being cancelled.
        isLoading.value = true
        errorMessage.value = ""

        routineJob?.cancel()
        routineJob = viewModelScope.launch {
            try {
                val json = ApiManager.getRoutineData(classID, sectionID)
                // Loading is cleared as soon as any answer arrives, before parsing, whether or not
                // the status reports success.
                isLoading.value = false

                val success = json.optBoolean("status", false)
                val dataObj = json.optObjectOrNull("data")

                if (success && dataObj != null) {
                    // Classes list
                    val classesArr = dataObj.optArrayOrEmpty("classes").toObjectList()
                    // A missing or empty array leaves the previous list in place rather than
                    // clearing it.
                    if (classesArr.isNotEmpty()) {
                        classesList.value = classesArr.map { SchoolClass.fromJson(it) }
                    }

                    // Students list
                    val studentsArr = dataObj.optArrayOrEmpty("students").toObjectList()
                    if (studentsArr.isNotEmpty()) {
                        studentsList.value = studentsArr.map { ChildStudent.fromJson(it) }
                    }

                    // Days array
                    val daysArr = dataObj.optArrayOrEmpty("days")
                    if (daysArr.length() > 0) {
                        // The list holds only the entries for which optString gives a non-null
                        // value, so it can be shorter than the JSON array.
                        daysArray.value = (0 until daysArr.length()).mapNotNull {
                            daysArr.optString(it, null)
                        }
                    }

                    // Weekly routines
                    val routinesArr = dataObj.optArrayOrEmpty("routines")
                    val routineSections = dataObj.optObjectOrNull("routinesections")

                    // A non-empty plain routines array takes priority over routinesections. When
                    // sectionID is given but absent from routinesections, optJSONArray returns
                    // null and the routine is cleared. With no sectionID, whichever key the
                    // iterator yields first is used.
                    val targetArr = when {
                        // 1. Plain routines array
                        routinesArr.length() > 0 -> routinesArr

                        // 2. Routines keyed by section ID
                        routineSections != null -> {
                            if (sectionID.isNotEmpty()) {
                                routineSections.optJSONArray(sectionID)
                            } else {
                                val keys = routineSections.keys()
                                if (keys.hasNext()) routineSections.optJSONArray(keys.next()) else null
                            }
                        }

                        else -> null
                    }

                    if (targetArr != null) {
                        val parsedDays = mutableListOf<RoutineDayValue>()
                        // Each index adds exactly one entry, so positions stay aligned with the
                        // array. For example, [[{..},{..}], "weekend", null] yields Lessons of
                        // two, then Weekend, then Empty.
                        for (i in 0 until targetArr.length()) {
                            val dayData = targetArr.opt(i)
                            if (dayData is JSONArray) {
                                // يوم دراسي — قائمة الحصص
                                val lessons = (0 until dayData.length()).mapNotNull { j ->
                                    val item = dayData.opt(j)
                                    // Entries that are not objects are skipped, so a day array
                                    // with no objects becomes Lessons(emptyList) rather than
                                    // Empty.
                                    if (item is JSONObject) {
                                        RoutineLesson.fromJson(item)
                                    } else {
                                        null
                                    }
                                }
                                parsedDays.add(RoutineDayValue.Lessons(lessons))
                            } else if (dayData is String) {
                                // السيرفر يعيد نص عند نهاية الأسبوع
                                if (dayData.equals("weekend", ignoreCase = true)) {
                                    parsedDays.add(RoutineDayValue.Weekend)
                                } else {
                                    // أي قيمة نصية أخرى — يوم فارغ
                                    parsedDays.add(RoutineDayValue.Empty)
                                }
                            } else {
                                // null أو أي نوع آخر — يوم فارغ
                                parsedDays.add(RoutineDayValue.Empty)
                            }
                        }
                        weeklyRoutine.value = parsedDays
                    } else {
                        // Unlike the classes and students lists, the routine is cleared when no
                        // usable array is found.
                        weeklyRoutine.value = emptyList()
                    }

                    // تعيين الصف الأولي إذا أعاده السيرفر
                    val initialID = dataObj.stringValueOrNull("classesID")
                    // A classesID of "0" is ignored and leaves the flag unset, so a later response
                    // can still supply a real ID.
                    if (initialID != null && !didInitialSetupForParent && initialID != "0") {
                        didInitialSetupForParent = true
                        onInitialClassID?.invoke(initialID)
                    }
                } else {
                    // On a false status or missing data, only the error changes, and the lists
                    // keep their previous values.
                    errorMessage.value = json.stringValueOrNull("message") ?: "فشل في تحميل البيانات"
                }
            } catch (e: Exception) {
                // A cancelled load was replaced by a newer one, which owns the state now.
                if (e is CancellationException) throw e
                isLoading.value = false
                // The server fallback text is used only when the exception carries no message.
                errorMessage.value = e.message ?: "خطأ في الاتصال"
            }
        }
    }
}
