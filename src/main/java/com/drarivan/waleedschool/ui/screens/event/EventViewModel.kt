/*
 * Fetches school events and records the user's attendance replies, exposing both as Compose state.
 * fetchEvents turns the JSON reply into EventItem values, falling back across alternative key
 * names, and replaces permission errors with a clearer message. respond posts one reply per call
 * and marks that event in sendingEventID while it is sent. On success it merges the answer into
 * myResponses and leaves the other entries untouched.
 */
package com.drarivan.waleedschool.ui.screens.event

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import kotlinx.coroutines.launch

class EventViewModel : ViewModel() {

    val isLoading: MutableState<Boolean> = mutableStateOf(false)
    val errorMessage: MutableState<String> = mutableStateOf("")
    val events: MutableState<List<EventItem>> = mutableStateOf(emptyList())

    /** ردود المستخدم المُرسلة لكل فعالية. */
    val myResponses: MutableState<Map<String, EventAttendanceResponse>> = mutableStateOf(emptyMap())
    /** معرّف الفعالية قيد إرسال الرد حالياً. */
    val sendingEventID: MutableState<String?> = mutableStateOf(null)
    val responseErrorMessage: MutableState<String> = mutableStateOf("")

    fun fetchEvents() {
        isLoading.value = true
        errorMessage.value = ""
        viewModelScope.launch {
            try {
                val resp = ApiManager.getEvents()
                isLoading.value = false
                // A missing status counts as false, and a missing data object also fails the
                // check, so the else branch handles both failures and malformed replies.
                val status = resp.optBoolean("status", false)
                val data = resp.optObjectOrNull("data")
                if (status && data != null) {
                    // An event without eventID gets its list position as its id, so the third
                    // entry becomes "2". The description and the from and to dates each try a
                    // second key when the first one is absent.
                    events.value = data.optArrayOrEmpty("events").toObjectList().mapIndexed { index, dict ->
                        EventItem(
                            id = dict.stringValueOrNull("eventID") ?: index.toString(),
                            title = dict.stringValueOrNull("title") ?: "فعالية مدرسية",
                            description = dict.stringValueOrNull("description")
                                ?: dict.stringValueOrNull("details"),
                            fromDate = dict.stringValueOrNull("fdate")
                                ?: dict.stringValueOrNull("fromdate"),
                            toDate = dict.stringValueOrNull("tdate")
                                ?: dict.stringValueOrNull("todate")
                        )
                    }
                } else {
                    var message = resp.stringValueOrNull("message")
                        ?: "فشل في تحميل فعاليات المدرسة"
                    // Any server message that mentions permission, in any letter case, is swapped
                    // for a fixed text about the account's event permission.
                    if (message.contains("permission", ignoreCase = true)) {
                        message = "صلاحية عرض الفعاليات غير مفعّلة لحسابك من إعدادات المدرسة."
                    }
                    errorMessage.value = message
                }
            } catch (e: Exception) {
                isLoading.value = false
                errorMessage.value = "خطأ في الاتصال: " + e.message
            }
        }
    }

    /**
     * إرسال الرد على دعوة الحضور، ثم تحديث myResponses محلياً عند نجاح الإرسال.
     */
    fun respond(eventID: String, attending: Boolean) {
        sendingEventID.value = eventID
        responseErrorMessage.value = ""
        viewModelScope.launch {
            try {
                ApiManager.postEventAttendance(eventID, if (attending) "1" else "0")
                sendingEventID.value = null
                // A fresh map is built and assigned so the state holder sees a new value. A
                // repeated reply for the same event overwrites the earlier one.
                myResponses.value = myResponses.value.toMutableMap().apply {
                    put(
                        eventID,
                        if (attending) EventAttendanceResponse.ATTENDING
                        else EventAttendanceResponse.NOT_ATTENDING
                    )
                }
            } catch (e: Exception) {
                // The sending marker is cleared on failure too, and myResponses keeps whatever
                // entry it already had for this event.
                sendingEventID.value = null
                responseErrorMessage.value = "تعذر إرسال ردّك: " + e.message
            }
        }
    }
}
