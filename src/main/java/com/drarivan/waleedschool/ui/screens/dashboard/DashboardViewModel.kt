/*
 * Loads the dashboard payload on each fetchDashboard call and spreads it over Compose state
 * holders that the screen observes: tiles, events, holidays, site name, and the user's photo and
 * name. isLoading and errorMessage are reset before the coroutine starts and settled inside it on
 * every path. On a successful status, the school name and logo are also copied into SessionManager
 * so that other screens can read them.
 */
package com.drarivan.waleedschool.ui.screens.dashboard

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.storage.SessionManager
import com.drarivan.waleedschool.data.models.DashboardTile
import com.drarivan.waleedschool.data.models.SchoolEvent
import com.drarivan.waleedschool.data.models.SchoolHoliday
import kotlinx.coroutines.launch

/** ViewModel لشاشة لوحة التحكم: يجلب البلوكات + الأحداث + العطلات.  */
class DashboardViewModel : ViewModel() {
    val isLoading: MutableState<Boolean> = mutableStateOf(false)
    val errorMessage: MutableState<String> = mutableStateOf("")

    val tiles: MutableState<List<DashboardTile>> = mutableStateOf(emptyList())
    val events: MutableState<List<SchoolEvent>> = mutableStateOf(emptyList())
    val holidays: MutableState<List<SchoolHoliday>> = mutableStateOf(emptyList())
    /**
     * Default title shown until a response arrives; it is put back if the server sends a null
     * sitename.
     */
    val siteName: MutableState<String> = mutableStateOf("نظام المدرسة")
    val userPhoto: MutableState<String> = mutableStateOf("")
    val userName: MutableState<String> = mutableStateOf("")

    fun fetchDashboard() {
        isLoading.value = true
        errorMessage.value = ""
        viewModelScope.launch {
            try {
                val data = ApiManager.getDashboardData()
                // Loading ends as soon as the call returns and before the status is checked, so a
                // failed status still hides the spinner.
                isLoading.value = false
                if (data.status) {
                    siteName.value = data.sitename ?: "نظام المدرسة"
                    userPhoto.value = data.userPhoto ?: ""
                    userName.value = data.userName ?: ""
                    tiles.value = data.tiles
                    events.value = data.events
                    holidays.value = data.holidays
                    // نحفظ اسم المدرسة وشعارها في الجلسة.
                    SessionManager.schoolName = data.sitename
                    SessionManager.schoolLogo = data.sitephoto
                } else {
                    errorMessage.value = data.message
                }
            } catch (e: Exception) {
                isLoading.value = false
                errorMessage.value = e.message ?: "تعذر تحميل لوحة التحكم"
            }
        }
    }
}
