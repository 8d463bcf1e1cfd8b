/*
 * Loads the school activities and exposes them, with loading and error state, as Compose state.
 * fetchActivities sets loading, calls ApiManager.getActivities on the view-model scope, and reads
 * the response's data object in three passes: a category-id-to-name map, an activity-id-to-media
 * map, and then the activities array. Each item in that array looks up its category name and a
 * thumbnail from the two maps. Most fields are read through chains of alternative keys, and any
 * record may be wrapped in an obj object, which unwrapped strips.
 */
package com.drarivan.waleedschool.ui.screens.activities

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.AppConfig
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each fetch clears the error and replaces activities wholesale on success. On any failure,
 * activities keeps whatever list it held before.
 */
class ActivitiesViewModel : ViewModel() {

    val isLoading: MutableState<Boolean> = mutableStateOf(false)
    /**
     * An empty string means no error; it is cleared at the start of every fetch.
     */
    val errorMessage: MutableState<String> = mutableStateOf("")
    /**
     * Assigned once after all parsing finishes, so observers see either the old list or the
     * complete new one.
     */
    val activities: MutableState<List<ActivityItem>> = mutableStateOf(emptyList())

    /**
     * Unwrap an optional `{ obj: {...} }` wrapper. Returns the inner object if present,
     * otherwise the object itself.
     */
    private fun JSONObject.unwrapped(): JSONObject = optObjectOrNull("obj") ?: this

    /**
     * URL of the first non-video media entry that yields a file URL.
     */
    private fun firstImageUrl(mediaArray: List<JSONObject>): String? {
        // Entries are tried in order. An entry is skipped if its type contains video or if
        // buildFileUrl returns null for its candidate, and the first URL that is produced wins.
        for (raw in mediaArray) {
            val item = raw.unwrapped()

            // A missing type becomes an empty string, so entries without a type are treated as
            // images.
            val type = (item.stringValueOrNull("type")
                ?: item.stringValueOrNull("mediatype")
                ?: item.stringValueOrNull("filetype")
                ?: "").lowercase()

            // The check is a substring match on the lowercased type, so values such as video/mp4
            // or VIDEO are both skipped.
            if (type.contains("video")) continue

            // Only the first key present is used, even if a later key would have built a valid
            // URL.
            val candidate = item.stringValueOrNull("media")
                ?: item.stringValueOrNull("file")
                ?: item.stringValueOrNull("filename")
                ?: item.stringValueOrNull("image")
                ?: item.stringValueOrNull("photo")
                ?: item.stringValueOrNull("path")
                ?: item.stringValueOrNull("attachment")

            AppConfig.buildFileUrl(candidate)?.let { return it }
        }
        return null
    }

    fun fetchActivities() {
        // Set before launching, so the loading state shows before the request starts.
        isLoading.value = true
        errorMessage.value = ""

        viewModelScope.launch {
            try {
                val result = ApiManager.getActivities()
                // Cleared as soon as the call returns, before any parsing, whichever branch
                // follows.
                isLoading.value = false

                val status = result.optBoolean("status", false)
                val data = result.optObjectOrNull("data")

                // A missing data object counts as a failure even when status is true.
                if (!status || data == null) {
                    var msg = result.stringValueOrNull("message")
                        ?: "فشل في تحميل أنشطة المدرسة"
                    // Any server message containing permission, in any letter case, is replaced
                    // with a fixed Arabic message about the account's permission.
                    if (msg.contains("permission", ignoreCase = true)) {
                        msg = "صلاحية عرض الأنشطة غير مفعّلة لحسابك من إعدادات المدرسة."
                    }
                    errorMessage.value = msg
                    return@launch
                }

                // 1. Category names map.
                val categoryNames = mutableMapOf<String, String>()
                val catObj = data.optObjectOrNull("activitiescategories")
                if (catObj != null) {
                    // Keys are used as category ids. Non-object values are skipped, and a category
                    // with none of the name keys is left out of the map.
                    for (key in catObj.keys()) {
                        val catDict = catObj.opt(key) as? JSONObject ?: continue
                        val unwrapped = catDict.unwrapped()
                        val name = unwrapped.stringValueOrNull("category")
                            ?: unwrapped.stringValueOrNull("categoryname")
                            ?: unwrapped.stringValueOrNull("name")
                            ?: unwrapped.stringValueOrNull("title")
                        if (name != null) categoryNames[key] = name
                    }
                }

                // 2. Media map: [activityID: [JSONObject]]
                val mediaByActivity = mutableMapOf<String, List<JSONObject>>()
                val mediaObj = data.optObjectOrNull("activitiesmedia")
                if (mediaObj != null) {
                    // An array gives all its objects, a single object becomes a one-item list, and
                    // any other value leaves that activity without media.
                    for (key in mediaObj.keys()) {
                        val value = mediaObj.opt(key)
                        when (value) {
                            is JSONArray -> mediaByActivity[key] = value.toObjectList()
                            is JSONObject -> mediaByActivity[key] = listOf(value)
                            else -> {}
                        }
                    }
                }

                // 3. Activities list.
                val items = data.optArrayOrEmpty("activities").toObjectList()
                activities.value = items.mapIndexed { idx, raw ->
                    val dict = raw.unwrapped()
                    // Without activitiesID, the list index is used as the id, so the third item
                    // gets "2". That id is also the key for the media lookup.
                    val id = dict.stringValueOrNull("activitiesID") ?: "$idx"
                    val title = dict.stringValueOrNull("title")
                        ?: dict.stringValueOrNull("name")
                        ?: dict.stringValueOrNull("activityname")
                        ?: "نشاط مدرسي"
                    val description = dict.stringValueOrNull("description")
                        ?: dict.stringValueOrNull("details")
                        ?: dict.stringValueOrNull("content")
                    val date = dict.stringValueOrNull("date")
                        ?: dict.stringValueOrNull("cdate")
                        ?: dict.stringValueOrNull("created_at")

                    val catId = dict.stringValueOrNull("activitiescategoryID")
                    // Null when the activity has no category id or that id has no entry in
                    // categoryNames.
                    val categoryName = catId?.let { categoryNames[it] }

                    // Null when no media is mapped to this id or when no entry yields an image
                    // URL.
                    val thumbnail = mediaByActivity[id]?.let { firstImageUrl(it) }

                    ActivityItem(
                        id = id,
                        title = title,
                        description = description,
                        date = date,
                        categoryName = categoryName,
                        thumbnailUrl = thumbnail,
                    )
                }
            } catch (e: Exception) {
                // Loading is cleared here as well, because the call itself may throw before the
                // reset that follows it runs.
                isLoading.value = false
                // If e.message is null, the template inserts the text null.
                errorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }
}
