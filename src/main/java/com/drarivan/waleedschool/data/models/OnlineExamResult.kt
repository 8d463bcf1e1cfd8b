/*
 * Parses an online exam list response. The status and message come from the top level, and each
 * object in data.online_exams is turned into an OnlineExam by OnlineExam.fromJson.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.optArrayOrEmpty
import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.stringValueOrNull
import com.drarivan.waleedschool.core.network.toObjectList
import org.json.JSONObject

data class OnlineExamResult(
    val status: Boolean,
    val message: String?,
    val exams: List<OnlineExam>
) {
    companion object {
        fun fromJson(o: JSONObject): OnlineExamResult {
            val data = o.optObjectOrNull("data")
            // The status is false when the key is missing or its value can't be read as a boolean.
            val status = o.optBoolean("status", false)
            val message = o.stringValueOrNull("message")

            // Exams live under data.online_exams; missing data yields an empty list
            val list = data?.optArrayOrEmpty("online_exams")?.toObjectList()
                ?.map { OnlineExam.fromJson(it) }
                ?: emptyList()

            // A missing data object doesn't fail parsing, so an empty exams list can come with
            // either status value.
            return OnlineExamResult(status, message, list)
        }
    }
}
