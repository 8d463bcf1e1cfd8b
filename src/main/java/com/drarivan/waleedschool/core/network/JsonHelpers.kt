package com.drarivan.waleedschool.core.network

import org.json.JSONArray
import org.json.JSONObject

/** The value as text (numbers too, so ids may come as numbers); null when missing or JSON null. */
fun JSONObject.stringValueOrNull(key: String): String? {
    val value = opt(key)
    return if (value == null || value == JSONObject.NULL) null else value.toString()
}

/** The value as text, or "" when missing. */
fun JSONObject.getOrEmpty(key: String): String = stringValueOrNull(key) ?: ""

fun JSONObject.optObjectOrNull(key: String): JSONObject? = optJSONObject(key)

fun JSONObject.optArrayOrEmpty(key: String): JSONArray = optJSONArray(key) ?: JSONArray()

/** The objects of the array, in order; items that are not objects are skipped. */
fun JSONArray.toObjectList(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }

/** A number or numeric text as Int; 0 when missing or not a number. */
fun JSONObject.safeInt(key: String): Int = stringValueOrNull(key)?.trim()?.toDoubleOrNull()?.toInt() ?: 0

/** A number or numeric text as Double; 0.0 when missing or not a number. */
fun JSONObject.safeDouble(key: String): Double = stringValueOrNull(key)?.trim()?.toDoubleOrNull() ?: 0.0

// The same helpers in the two-argument form that some models call.
@JvmName("stringValueOrNullOf") fun stringValueOrNull(o: JSONObject, key: String): String? = o.stringValueOrNull(key)
@JvmName("getOrEmptyOf") fun getOrEmpty(o: JSONObject, key: String): String = o.getOrEmpty(key)
@JvmName("safeIntOf") fun safeInt(o: JSONObject, key: String): Int = o.safeInt(key)
@JvmName("safeDoubleOf") fun safeDouble(o: JSONObject, key: String): Double = o.safeDouble(key)

/** Each key with its value as text, in the server's order; null values are left out. */
fun JSONObject.toStringMap(): Map<String, String> =
    keys().asSequence().mapNotNull { key -> stringValueOrNull(key)?.let { key to it } }.toMap()

/** Each key whose value is an object, in the server's order. */
fun JSONObject.toObjectMap(): Map<String, JSONObject> =
    keys().asSequence().mapNotNull { key -> optJSONObject(key)?.let { key to it } }.toMap()

/** Each key with its value read as safeDouble, in the server's order. */
fun JSONObject.toDoubleMap(): Map<String, Double> = keys().asSequence().associateWith { safeDouble(it) }
