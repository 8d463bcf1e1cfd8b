/*
 * Builds an immutable user profile from a JSON object, reading each field by its key through
 * shared network helpers.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.getOrEmpty
import com.drarivan.waleedschool.core.network.stringValueOrNull
import org.json.JSONObject

data class UserProfile(
    val loginuserID: String,
    val name: String,
    val email: String,
    val usertypeID: String,
    val usertype: String,
    val username: String,
    val photo: String?
) {
    companion object {
        /**
         * Photo alone uses stringValueOrNull and is the only nullable field; the other six are
         * non-null strings read with getOrEmpty.
         */
        fun fromJson(o: JSONObject) = UserProfile(
            loginuserID = o.getOrEmpty("loginuserID"),
            name        = o.getOrEmpty("name"),
            email       = o.getOrEmpty("email"),
            usertypeID  = o.getOrEmpty("usertypeID"),
            usertype    = o.getOrEmpty("usertype"),
            username    = o.getOrEmpty("username"),
            photo       = o.stringValueOrNull("photo")
        )
    }
}
