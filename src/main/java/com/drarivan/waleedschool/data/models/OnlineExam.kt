/*
 * Models one online exam read from JSON. Only onlineExamID is non-null, and when the JSON lacks
 * it, fromJson substitutes the object's hash code. The other fields stay nullable.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.stringValueOrNull
import org.json.JSONObject

data class OnlineExam(
    val onlineExamID: String,
    val name: String?,
    val description: String?,
    val duration: String?,
    val passMark: String?
) {
    /**
     * id is an alias for onlineExamID.
     */
    val id: String
        get() = onlineExamID

    companion object {
        fun fromJson(o: JSONObject): OnlineExam {
            // The hash code fallback is not an ID sent by the server, so it only tells exams apart
            // on the client side.
            return OnlineExam(
                onlineExamID = o.stringValueOrNull("onlineExamID") ?: o.hashCode().toString(),
                name = o.stringValueOrNull("name"),
                description = o.stringValueOrNull("description"),
                duration = o.stringValueOrNull("duration"),
                passMark = o.stringValueOrNull("passMark")
            )
        }
    }
}
