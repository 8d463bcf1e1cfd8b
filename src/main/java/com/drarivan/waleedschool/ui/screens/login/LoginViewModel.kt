/*
 * Holds the login form state as Compose-observable properties and runs the sign-in request.
 * login() first checks that both fields are filled, then calls ApiManager.login in a coroutine on
 * viewModelScope. When the response succeeds and carries both a token and a profile, it copies the
 * profile into SessionManager and AuthSession and then sets isLoggedIn. In every other case it
 * sets errorMessage. isLoading is raised before the request and cleared on the success, failure
 * and exception paths.
 */
package com.drarivan.waleedschool.ui.screens.login

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.drarivan.waleedschool.core.network.ApiManager
import com.drarivan.waleedschool.core.storage.SessionManager
import com.drarivan.waleedschool.data.models.UserProfile
import com.drarivan.waleedschool.ui.navigation.AuthSession

import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {
    var username by mutableStateOf("")
    var password by mutableStateOf("")
    /**
     * Only this class writes the status fields below, through their private setters; the UI reads
     * them and recomposes when they change.
     */
    var isLoading by mutableStateOf(false)
        private set
    var errorMessage by mutableStateOf("")
        private set
    var isLoggedIn by mutableStateOf(false)
        private set
    var profile by mutableStateOf<UserProfile?>(null)
        private set

    fun setCredentials(user: String, pass: String) {
        username = user
        password = pass
    }

    fun login() {
        if (username.isEmpty() || password.isEmpty()) {
            errorMessage = "الرجاء إدخال اسم المستخدم وكلمة المرور"
            return
        }
        isLoading = true
        errorMessage = ""
        viewModelScope.launch {
            try {
                val response = ApiManager.login(username, password)
                isLoading = false
                // All three checks must pass, so a true status with a null token or null profile
                // still goes to the error branch.
                if (response.status && response.token != null && response.profile != null) {
                    SessionManager.userToken = response.token
                    SessionManager.usertypeID = response.profile.usertypeID
                    SessionManager.userID = response.profile.loginuserID
                    SessionManager.userName = response.profile.name
                    SessionManager.userType = response.profile.usertype
                    SessionManager.userPhoto = response.profile.photo ?: ""
                    profile = response.profile
                    AuthSession.set(response.profile.name, response.profile.usertype, response.profile.usertypeID, response.profile.photo ?: "")
                    // Set last, after both session stores are filled, so code reacting to
                    // isLoggedIn finds the session already populated.
                    isLoggedIn = true
                } else {
                    errorMessage = response.message.ifEmpty { "بيانات الدخول غير صحيحة" }
                }
            } catch (e: Exception) {
                isLoading = false
                errorMessage = e.message ?: "تعذر الاتصال بالسيرفر"
            }
        }
    }
}
