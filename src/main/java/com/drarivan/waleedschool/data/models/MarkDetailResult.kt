/*
 * Builds a MarkDetailResult from a mark-detail response, taking the profile, exams, subjects, mark
 * percentage types and two mark tables from the nested "data" object. Any missing section becomes
 * null or an empty map, so the collections never need null checks.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.optObjectOrNull
import com.drarivan.waleedschool.core.network.toObjectMap
import com.drarivan.waleedschool.core.network.toStringMap
import org.json.JSONObject

data class MarkDetailResult(
    val status: Boolean,
    val message: String,
    val profile: StudentProfile?,
    val exams: Map<String, String>,
    val subjects: Map<String, SubjectInfo>,
    val markpercentages: Map<String, MarkPercentageType>,
    val marks: Map<String, Map<String, Map<String, String?>>>,
    val highestmarks: Map<String, Map<String, Map<String, String?>>>
) {
    companion object {
        /**
         * Subjects and markpercentages keep the JSON object's keys and convert each value with its
         * own fromJson. Marks and highestmarks both go through toMarksTable, which gives them the
         * same three-level map of nullable strings.
         */
        fun fromJson(o: JSONObject): MarkDetailResult {
            val d = o.optObjectOrNull("data")
            return MarkDetailResult(
                status          = o.optBoolean("status", false),
                message         = o.optString("message", ""),
                profile         = d?.optObjectOrNull("profile")?.let { StudentProfile.fromJson(it) },
                exams           = d?.optObjectOrNull("exams")?.toStringMap() ?: emptyMap(),
                subjects        = d?.optObjectOrNull("subjects")?.toObjectMap()
                    ?.mapValues { SubjectInfo.fromJson(it.value) } ?: emptyMap(),
                markpercentages = d?.optObjectOrNull("markpercentages")?.toObjectMap()
                    ?.mapValues { MarkPercentageType.fromJson(it.value) } ?: emptyMap(),
                marks           = d?.optObjectOrNull("marks")?.toMarksTable() ?: emptyMap(),
                highestmarks    = d?.optObjectOrNull("highestmarks")?.toMarksTable() ?: emptyMap()
            )
        }
    }
}
