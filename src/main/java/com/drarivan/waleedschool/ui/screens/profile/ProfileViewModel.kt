/*
 * Fetches a profile and exposes each part as Compose state that a screen can observe. fetchProfile
 * raises isLoading, clears errorMessage, then awaits ApiManager.getProfile on viewModelScope. If
 * the status is true and a data object is present, that object goes to parse. Otherwise the server
 * message, or a fixed fallback text, fills errorMessage. isParent and isStudent check the user
 * type held by SessionManager, not anything in the response.
 */
package com.drarivan.waleedschool.ui.screens.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import com.drarivan.waleedschool.core.storage.SessionManager
import com.drarivan.waleedschool.ui.navigation.UserType
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ProfileViewModel : ViewModel() {

    val isLoading = mutableStateOf(false)
    val errorMessage = mutableStateOf("")

    val displayName = mutableStateOf("")
    val email = mutableStateOf("")
    val photoURL = mutableStateOf("")

    val className = mutableStateOf<String?>(null)
    val sectionName = mutableStateOf<String?>(null)
    val groupName = mutableStateOf<String?>(null)
    val optionalSubjectName = mutableStateOf<String?>(null)

    val linkedParentName = mutableStateOf<String?>(null)

    val attendanceRecordsCount = mutableStateOf(0)
    val approvedLeaveDaysCount = mutableStateOf(0)

    val documents = mutableStateOf<List<ProfileDocumentItem>>(emptyList())
    val children = mutableStateOf<List<ProfileChildItem>>(emptyList())

    val isParent: Boolean
        get() = SessionManager.usertypeID == UserType.PARENT

    val isStudent: Boolean
        get() = SessionManager.usertypeID == UserType.STUDENT

    fun fetchProfile() {
        isLoading.value = true
        errorMessage.value = ""

        // The catch handles exceptions from the request and from parse, replacing errorMessage
        // with the exception text.
        viewModelScope.launch {
            try {
                val json = ApiManager.getProfile()
                // Loading ends as soon as a response arrives, whether or not it succeeds.
                isLoading.value = false

                val status = json.optBoolean("status", false)
                val data = json.optObjectOrNull("data")

                // A true status without a data object is still handled as a failure.
                if (status && data != null) {
                    parse(data)
                } else {
                    errorMessage.value = json.stringValueOrNull("message")
                        ?: "فشل في تحميل بيانات الملف الشخصي"
                }
            } catch (e: Exception) {
                isLoading.value = false
                errorMessage.value = "خطأ في الاتصال: ${e.message}"
            }
        }
    }

    private fun parse(data: JSONObject) {
        // If the profile object is missing, name, email and photo keep their earlier values;
        // otherwise a missing name gets a fixed default and the others become empty.
        data.optObjectOrNull("profile")?.let { profile ->
            displayName.value = profile.stringValueOrNull("name") ?: "مستخدم"
            email.value = profile.stringValueOrNull("email") ?: ""
            photoURL.value = profile.stringValueOrNull("photo") ?: ""
        }

        // These fields are assigned on every parse, becoming null when the object or field is
        // absent, so nothing carries over from an earlier fetch.
        className.value = data.optObjectOrNull("class")?.stringValueOrNull("classes")
        sectionName.value = data.optObjectOrNull("sectionn")?.stringValueOrNull("section")
        groupName.value = data.optObjectOrNull("group")?.let { group ->
            group.stringValueOrNull("studentgroup") ?: group.stringValueOrNull("group")
        }
        optionalSubjectName.value = data.optObjectOrNull("optionalsubject")?.stringValueOrNull("subject")

        linkedParentName.value = data.optObjectOrNull("parents")?.stringValueOrNull("name")

        // Sum the lengths of all array values in the attendance object
        val attendancesArray = data.optObjectOrNull("attendancesArray")
        // If this object is absent, the count keeps its earlier value. For example,
        // {"a":[1,2],"b":[3],"c":"x"} gives 3, because the non-array value is skipped.
        if (attendancesArray != null) {
            var total = 0
            val keys = attendancesArray.keys()
            while (keys.hasNext()) {
                val value = attendancesArray.opt(keys.next())
                if (value is JSONArray) {
                    total += value.length()
                }
            }
            attendanceRecordsCount.value = total
        }

        // Counts every entry in leaveapplications without checking any entry's own fields.
        approvedLeaveDaysCount.value = data.optArrayOrEmpty("leaveapplications").length()

        // The label and the date each take the first non-null value among several keys; a document
        // with none of the label keys gets a fixed placeholder.
        documents.value = data.optArrayOrEmpty("documents")
            .toObjectList()
            .map { doc ->
                ProfileDocumentItem(
                    label = doc.stringValueOrNull("documentname")
                        ?: doc.stringValueOrNull("document_name")
                        ?: doc.stringValueOrNull("title")
                        ?: doc.stringValueOrNull("name")
                        ?: "مستند مرفق",
                    dateText = doc.stringValueOrNull("created_at")
                        ?: doc.stringValueOrNull("documentdate")
                        ?: doc.stringValueOrNull("date")
                )
            }

        // Children without a name are dropped. The id falls back from srstudentID to studentID and
        // then to the name, so two such children with the same name get the same id.
        children.value = data.optArrayOrEmpty("childrens")
            .toObjectList()
            .mapNotNull { child ->
                val name = child.stringValueOrNull("name") ?: return@mapNotNull null
                ProfileChildItem(
                    id = child.stringValueOrNull("srstudentID")
                        ?: child.stringValueOrNull("studentID")
                        ?: name,
                    name = name,
                    classInfo = child.stringValueOrNull("srclasses")
                        ?: child.stringValueOrNull("classes")
                )
            }
    }
}
