/*
 * Maps a JSON object to a class record whose ID is never null.
 */
package com.drarivan.waleedschool.data.models

import com.drarivan.waleedschool.core.network.stringValueOrNull
import org.json.JSONObject

data class SchoolClass(
    val classesID: String,
    val classes: String?,
) {
    companion object {
        /**
         * A missing classesID becomes "0", while classes stays nullable, so callers must handle a
         * null name.
         */
        fun fromJson(o: JSONObject) = SchoolClass(
            classesID = o.stringValueOrNull("classesID") ?: "0",
            classes = o.stringValueOrNull("classes"),
        )
    }
}
