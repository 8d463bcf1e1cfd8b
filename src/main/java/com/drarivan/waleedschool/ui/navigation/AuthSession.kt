/*
 * Holds the signed-in user's name, role, role ID and photo as Compose state, so composables that
 * read them recompose when set or clear replaces the values.
 */
package com.drarivan.waleedschool.ui.navigation

import androidx.compose.runtime.mutableStateOf

object AuthSession {

    var name = mutableStateOf("مستخدم")
    var userType = mutableStateOf("غير معروف")
    var usertypeID = mutableStateOf("")
    var userPhoto = mutableStateOf("")

    fun set(name: String, userType: String, usertypeID: String, userPhoto: String) {
        this.name.value = name
        this.userType.value = userType
        this.usertypeID.value = usertypeID
        this.userPhoto.value = userPhoto
    }

    /**
     * Puts back the same defaults the fields start with.
     */
    fun clear() {
        name.value = "مستخدم"
        userType.value = "غير معروف"
        usertypeID.value = ""
        userPhoto.value = ""
    }

}
