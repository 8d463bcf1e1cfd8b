/*
 * Converts a JSON object nested three levels deep into read-only nested maps. The levels are exam
 * ID, then subject ID, then percentage ID, and each leaf is the string read by stringValueOrNull.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.stringValueOrNull
import org.json.JSONObject

fun JSONObject.toMarksTable(): Map<String, Map<String, Map<String, String?>>> {
    val outer = mutableMapOf<String, Map<String, Map<String, String?>>>()

    val examIds = keys()
    while (examIds.hasNext()) {
        val examID = examIds.next()
        // A value that is not a JSON object, including JSON null, is skipped, so its exam ID is
        // left out of the result instead of mapping to an empty map.
        val subjObj = opt(examID) as? JSONObject ?: continue

        val middle = mutableMapOf<String, Map<String, String?>>()
        val subjIds = subjObj.keys()
        while (subjIds.hasNext()) {
            val subjectID = subjIds.next()
            // Subjects are skipped under the same rule.
            val percObj = subjObj.opt(subjectID) as? JSONObject ?: continue

            val inner = mutableMapOf<String, String?>()
            val percIds = percObj.keys()
            while (percIds.hasNext()) {
                val percentageID = percIds.next()
                // Every percentage key is kept, even when its value reads as null.
                inner[percentageID] = percObj.stringValueOrNull(percentageID)
            }
            middle[subjectID] = inner
        }
        outer[examID] = middle
    }

    return outer
}
