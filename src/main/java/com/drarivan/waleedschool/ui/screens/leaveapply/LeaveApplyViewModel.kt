/*
 * Holds the Compose state for a leave-application screen and fills it from ApiManager in
 * coroutines tied to the ViewModel. It covers four flows: the user's past applications, the form's
 * category and recipient-role options, the people for one chosen role, and the submission of a new
 * request. Each flow sets its own loading flag before it launches. Each flow also parses loosely
 * shaped JSON by trying several key names in turn. Rows that lack an id are either dropped or
 * given their index as an id. A successful submit sets submitSucceeded and then reloads the
 * applications list.
 */
package com.drarivan.waleedschool.ui.screens.leaveapply

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiClient
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class LeaveApplyViewModel : ViewModel() {
    /**
     * Covers only the applications list. It is cleared as soon as the response arrives, before
     * parsing starts.
     */
    val isLoading = mutableStateOf(false)
    val errorMessage = mutableStateOf("")
    val applications = mutableStateOf<List<LeaveApplicationItem>>(emptyList())

    /**
     * Covers the categories and roles requests together. It is cleared in a finally block, so it
     * drops on success or failure.
     */
    val isLoadingFormOptions = mutableStateOf(false)
    val leaveCategories = mutableStateOf<List<LeaveCategoryOption>>(emptyList())
    val recipientRoles = mutableStateOf<List<LeaveRecipientRoleOption>>(emptyList())
    val recipientPeople = mutableStateOf<List<LeaveRecipientPersonOption>>(emptyList())
    val isLoadingRecipientPeople = mutableStateOf(false)

    /** The recipients load in flight; the next one cancels it, so its late answer is dropped. */
    private var recipientPeopleJob: Job? = null

    /**
     * submitSucceeded stays true after a success until the next submit resets it to false.
     */
    val isSubmitting = mutableStateOf(false)
    val submitErrorMessage = mutableStateOf("")
    val submitSucceeded = mutableStateOf(false)

    // Maps the raw status field to a display label and a color key.
    private fun statusInfo(dict: JSONObject): Pair<String, String> {
        // Takes the first of four possible keys that holds a value. For example, a row with no
        // "status" but with "leavestatus":"Rejected" yields "rejected", which maps to the danger
        // pair.
        val status = dict.stringValueOrNull("status")
            ?: dict.stringValueOrNull("leavestatus")
            ?: dict.stringValueOrNull("approve")
            ?: dict.stringValueOrNull("approvestatus")
            ?: ""
        // Any value not listed, including an empty or missing status such as "0", falls through to
        // the pending label with the warning key.
        return when (status.lowercase()) {
            "1", "accepted", "accept", "true", "approved" -> "تمت الموافقة" to "success"
            "-1", "2", "reject", "rejected", "declined" -> "مرفوض" to "danger"
            else -> "قيد المراجعة" to "warning"
        }
    }

    fun fetchApplications() {
        // Both flags are set before the coroutine starts, so the UI shows loading and drops the
        // old error at once.
        isLoading.value = true
        errorMessage.value = ""
        viewModelScope.launch {
            try {
                val json = ApiManager.getLeaveApplications()
                // This is cleared before parsing. If parsing throws, the catch clears it again and
                // shows the connection error.
                isLoading.value = false
                // The response needs both a true status and a data object. Otherwise the server
                // message, or a fixed text, is shown and the current list is left unchanged.
                if (json.optBoolean("status", false) && json.optObjectOrNull("data") != null) {
                    val data = json.optObjectOrNull("data")!!
                    // Builds a map from category id to name out of the "leavecategorys" object.
                    // Keys whose value yields no string are skipped.
                    val categoryMap = mutableMapOf<String, String>()
                    val categoriesObj = data.optObjectOrNull("leavecategorys")
                    if (categoriesObj != null) {
                        val keys = categoriesObj.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            categoriesObj.stringValueOrNull(key)?.let { categoryMap[key] = it }
                        }
                    }
                    // The row index is the fallback id. For example, the third row without a
                    // leaveapplicationID gets the id "2".
                    val items = data.optArrayOrEmpty("leaveapplications").toObjectList().mapIndexed { index, dict ->
                        val leaveCategoryID = dict.stringValueOrNull("leavecategoryID")
                        // A missing category id, or one absent from the map, both give the same
                        // generic leave label.
                        val leaveCategory = if (leaveCategoryID != null) {
                            categoryMap[leaveCategoryID] ?: "إجازة"
                        } else "إجازة"
                        val (statusText, statusColor) = statusInfo(dict)
                        LeaveApplicationItem(
                            id = dict.stringValueOrNull("leaveapplicationID") ?: index.toString(),
                            categoryName = leaveCategory,
                            fromDate = dict.stringValueOrNull("from_date") ?: dict.stringValueOrNull("fromdate"),
                            toDate = dict.stringValueOrNull("to_date") ?: dict.stringValueOrNull("todate"),
                            reason = dict.stringValueOrNull("reason"),
                            leaveDays = dict.stringValueOrNull("leave_days") ?: dict.stringValueOrNull("leavedays"),
                            statusLabel = statusText,
                            statusColorKey = statusColor
                        )
                    }
                    // Replaces the whole list, so rows removed on the server disappear here.
                    applications.value = items
                } else {
                    errorMessage.value = json.stringValueOrNull("message") ?: "فشل في تحميل طلبات الإجازة"
                }
            } catch (e: Exception) {
                isLoading.value = false
                errorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }

    /**
     * All three option lists are emptied first, including the people of any role chosen earlier.
     */
    fun fetchFormOptions() {
        isLoadingFormOptions.value = true
        leaveCategories.value = emptyList()
        recipientRoles.value = emptyList()
        recipientPeople.value = emptyList()

        viewModelScope.launch {
            try {
                // Categories and roles are fetched one after the other. If the categories call
                // throws, the roles request is never made.
                val categoriesJson = ApiManager.getLeaveCategories()
                categoriesJson.optObjectOrNull("data")
                    ?.optArrayOrEmpty("leavecategories")
                    ?.toObjectList()
                    ?.let { categories ->
                        leaveCategories.value = categories.mapNotNull { row ->
                            val id = row.stringValueOrNull("leavecategoryID") ?: return@mapNotNull null
                            // The name is taken from the first key that has one, then falls back
                            // to a generic category label.
                            val name = row.stringValueOrNull("leavecategory")
                                ?: row.stringValueOrNull("name")
                                ?: row.stringValueOrNull("categoryname")
                                ?: "فئة إجازة"
                            LeaveCategoryOption(id = id, name = name)
                        }
                    }

                val rolesJson = ApiManager.getLeaveRecipientRoles()
                rolesJson.optObjectOrNull("data")
                    ?.optArrayOrEmpty("usertype")
                    ?.toObjectList()
                    ?.let { roles ->
                        recipientRoles.value = roles.mapNotNull { row ->
                            val id = row.stringValueOrNull("usertypeID") ?: return@mapNotNull null
                            val name = row.stringValueOrNull("usertype")
                                ?: row.stringValueOrNull("name")
                                ?: "جهة"
                            LeaveRecipientRoleOption(id = id, name = name)
                        }
                    }
            } catch (_: Exception) {
                // Errors are ignored; options that were not loaded stay empty.
            } finally {
                isLoadingFormOptions.value = false
            }
        }
    }

    fun fetchRecipientPeople(usertypeID: String) {
        isLoadingRecipientPeople.value = true
        // The old list is cleared and the previous job cancelled. Only the most recently requested
        // role's people can land here.
        recipientPeople.value = emptyList()
        recipientPeopleJob?.cancel()
        recipientPeopleJob = viewModelScope.launch {
            try {
                val json = ApiManager.getLeaveRecipientPeople(usertypeID)
                // The flag is cleared on arrival, before the rows are mapped.
                isLoadingRecipientPeople.value = false
                json.optObjectOrNull("data")
                    ?.optArrayOrEmpty("users")
                    ?.toObjectList()
                    ?.let { people ->
                        recipientPeople.value = people.mapNotNull { row ->
                            val id = row.stringValueOrNull("teacherID")
                                ?: row.stringValueOrNull("systemadminID")
                                ?: row.stringValueOrNull("userID")
                                ?: row.stringValueOrNull("id")
                                ?: return@mapNotNull null
                            val name = row.stringValueOrNull("name") ?: "مستخدم"
                            LeaveRecipientPersonOption(id = id, name = name)
                        }
                    }
            } catch (e: Exception) {
                // A cancelled load was replaced by a newer one, which owns the state now.
                if (e is CancellationException) throw e
                // On a real failure the list stays empty and only the loading flag is reset.
                isLoadingRecipientPeople.value = false
            }
        }
    }

    fun submit(
        recipientUsertypeID: String,
        recipientUserID: String,
        leaveCategoryID: String,
        fromDate: String,
        toDate: String,
        reason: String,
        file: ApiClient.MultipartFile?
    ) {
        // The previous outcome is reset, so a second submit starts with no error and no success
        // shown.
        isSubmitting.value = true
        submitErrorMessage.value = ""
        submitSucceeded.value = false

        viewModelScope.launch {
            try {
                // Any return value is ignored. Success here means only that the call did not
                // throw.
                ApiManager.submitLeaveApplication(
                    recipientUsertypeID,
                    recipientUserID,
                    leaveCategoryID,
                    fromDate,
                    toDate,
                    reason,
                    file
                )
                isSubmitting.value = false
                submitSucceeded.value = true
                // Reloads the list so the new request appears. It runs in its own coroutine and
                // sets isLoading on its own.
                fetchApplications()
            } catch (e: Exception) {
                isSubmitting.value = false
                // The exception message is shown as is. A fixed text is used only when the
                // exception has no message.
                submitErrorMessage.value = e.message ?: "فشل تقديم الطلب"
            }
        }
    }
}
