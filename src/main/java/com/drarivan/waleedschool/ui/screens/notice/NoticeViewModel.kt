/*
 * Loads school notices through ApiManager on the view model's coroutine scope and exposes the
 * loading flag, error text and notice list as Compose state. fetchNotices sets that state before
 * the request and updates it again when the response arrives. A response counts as a success only
 * when its status is true and it carries a data object. Each raw notice is then turned into a
 * NoticeItem by trying several possible keys per field. Any other response, or any thrown
 * exception, ends up as a message in errorMessage.
 */
package com.drarivan.waleedschool.ui.screens.notice

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import kotlinx.coroutines.launch

class NoticeViewModel : ViewModel() {
    /**
     * All three fields are Compose state, so anything reading them recomposes when fetchNotices
     * writes new values.
     */
    val isLoading = mutableStateOf(false)
    val errorMessage = mutableStateOf("")
    val notices = mutableStateOf<List<NoticeItem>>(emptyList())

    /**
     * The error is cleared and loading raised right away, before the request runs. The notice list
     * keeps its previous value until a successful response replaces it.
     */
    fun fetchNotices() {
        isLoading.value = true
        errorMessage.value = ""
        viewModelScope.launch {
            try {
                val response = ApiManager.getNotices()
                isLoading.value = false

                // A missing status key reads as false, so a response without one goes to the error
                // branch even if it has data.
                val status = response.optBoolean("status", false)
                val data = response.optObjectOrNull("data")
                if (status && data != null) {
                    // For each field the keys are tried in order and the first one present wins.
                    // An entry without noticeID takes its position as id, so the third entry
                    // becomes "2". Title ends with a fixed fallback and is never null, while
                    // description and date stay null when none of their keys is present.
                    notices.value = data.optArrayOrEmpty("notices").toObjectList().mapIndexed { index, n ->
                        NoticeItem(
                            id = n.stringValueOrNull("noticeID") ?: index.toString(),
                            title = 
                                n.stringValueOrNull("title")
                                    ?: n.stringValueOrNull("subject")
                                    ?: n.stringValueOrNull("notice")
                                    ?: "إعلان مدرسي",
                            description =
                                n.stringValueOrNull("description")
                                    ?: n.stringValueOrNull("message")
                                    ?: n.stringValueOrNull("details")
                                    ?: n.stringValueOrNull("notice_details"),
                            date =
                                n.stringValueOrNull("date")
                                    ?: n.stringValueOrNull("noticedate")
                                    ?: n.stringValueOrNull("created_at")
                                    ?: n.stringValueOrNull("cdate"),
                        )
                    }
                } else {
                    // The server's message is used when there is one. A message that mentions
                    // "permission", in any letter case, is replaced by a fixed localized text.
                    var msg = response.stringValueOrNull("message") ?: "فشل في تحميل إعلانات المدرسة"
                    if (msg.contains("permission", ignoreCase = true)) {
                        msg = "صلاحية عرض الإعلانات غير مفعّلة لحسابك من إعدادات المدرسة."
                    }
                    errorMessage.value = msg
                }
            } catch (e: Exception) {
                // Any exception inside the try block, whether from the request or from parsing,
                // clears loading and shows its message after a fixed prefix.
                isLoading.value = false
                errorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }
}
