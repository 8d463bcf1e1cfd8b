/*
 * Loads school holidays into Compose state for a screen to observe. fetchHolidays clears the
 * error, raises the loading flag and starts a coroutine that calls ApiManager. It then either maps
 * the data.holidays array into HolidayItem values or sets an error message.
 */
package com.drarivan.waleedschool.ui.screens.holiday

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import kotlinx.coroutines.launch

class HolidayViewModel : ViewModel() {
    val isLoading = mutableStateOf(false)
    val errorMessage = mutableStateOf("")
    val holidays = mutableStateOf<List<HolidayItem>>(emptyList())

    fun fetchHolidays() {
        isLoading.value = true
        errorMessage.value = ""
        
        // Runs in viewModelScope, so the request is cancelled when the ViewModel is cleared.
        // Repeated calls start separate requests, and the last to finish sets the state.
        viewModelScope.launch {
            try {
                val response = ApiManager.getHolidays()
                // Cleared before parsing, so the flag drops even if mapping then throws; the catch
                // clears it as well.
                isLoading.value = false
                val status = response.optBoolean("status", false)
                val data = response.optObjectOrNull("data")
                // Needs both a true status and a data object; otherwise only the error is set, and
                // any earlier holidays list stays as it was.
                if (status && data != null) {
                    // A missing holidayID falls back to the item's position, so a third item
                    // without one gets id "2". Dates try fdate then fromdate, and description
                    // tries description then details.
                    holidays.value = data.optArrayOrEmpty("holidays").toObjectList().mapIndexed { index, item ->
                        HolidayItem(
                            id = item.stringValueOrNull("holidayID") ?: index.toString(),
                            title = item.stringValueOrNull("title") ?: "عطلة مدرسية",
                            fromDate = item.stringValueOrNull("fdate") ?: item.stringValueOrNull("fromdate"),
                            toDate = item.stringValueOrNull("tdate") ?: item.stringValueOrNull("todate"),
                            description = item.stringValueOrNull("description") ?: item.stringValueOrNull("details")
                        )
                    }
                } else {
                    var msg = response.stringValueOrNull("message") ?: "فشل في تحميل العطل المدرسية"
                    // Any server message that mentions permission, in any letter case, is replaced
                    // by a fixed account-permission text.
                    if (msg.contains("permission", ignoreCase = true)) {
                        msg = "صلاحية عرض العطل غير مفعّلة لحسابك من إعدادات المدرسة."
                    }
                    errorMessage.value = msg
                }
            } catch (e: Exception) {
                isLoading.value = false
                // Network and parsing failures both end up here, shown as a connection-error
                // prefix plus the exception message.
                errorMessage.value = "خطأ في الاتصال: " + e.message
            }
        }
    }
}
