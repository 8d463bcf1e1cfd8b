/*
 * Parses a login response into status, message, an optional token and an optional UserProfile,
 * taking the last two from the nested "data" object.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import org.json.JSONObject

data class LoginResult(
    val status: Boolean,
    val message: String,
    val token: String?,
    val profile: UserProfile?
) {
    companion object {
        /**
         * If "data" is absent, token and profile stay null, while status and message fall back to
         * false and an empty string.
         */
        fun fromJson(o: JSONObject): LoginResult {
            val d = o.optObjectOrNull("data")
            return LoginResult(
                status  = o.optBoolean("status", false),
                message = o.optString("message", ""),
                token   = d?.stringValueOrNull("token"),
                profile = d?.optObjectOrNull("profile")?.let { UserProfile.fromJson(it) }
            )
        }
    }
}
