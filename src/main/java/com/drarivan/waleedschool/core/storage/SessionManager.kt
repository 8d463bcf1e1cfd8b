package com.drarivan.waleedschool.core.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The signed-in session and the school's branding, kept in SharedPreferences so they survive a
 * restart. init must run first (WaleedSchoolApp.onCreate).
 */
object SessionManager {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)
    }

    private fun read(key: String): String? = prefs.getString(key, null)
    private fun write(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    var userToken: String?
        get() = read("token")
        set(value) = write("token", value)
    var usertypeID: String
        get() = read("usertypeID") ?: ""
        set(value) = write("usertypeID", value)
    var userID: String
        get() = read("userID") ?: ""
        set(value) = write("userID", value)

    /** The profile the drawer shows, kept so that a reopened session shows it again. */
    var userName: String
        get() = read("userName") ?: ""
        set(value) = write("userName", value)
    var userType: String
        get() = read("userType") ?: ""
        set(value) = write("userType", value)
    var userPhoto: String
        get() = read("userPhoto") ?: ""
        set(value) = write("userPhoto", value)

    var schoolName: String?
        get() = read("schoolName")
        set(value) = write("schoolName", value)
    var schoolLogo: String?
        get() = read("schoolLogo")
        set(value) = write("schoolLogo", value)

    fun isLoggedIn(): Boolean = !userToken.isNullOrEmpty()

    /** Forgets the user; the school's name and logo stay for the splash. */
    fun logout() {
        val editor = prefs.edit()
        listOf("token", "usertypeID", "userID", "userName", "userType", "userPhoto").forEach { editor.remove(it) }
        editor.apply()
    }
}
