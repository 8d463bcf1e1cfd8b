/*
 * Checks the JSON helper extensions in this package against one shared fixture that mixes numbers,
 * numeric and non-numeric text, nulls, a mixed array and nested maps. Every test reads its keys
 * from that fixture, so changing one fixture value changes what several assertions expect.
 */
package com.drarivan.waleedschool.core.network

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class JsonHelpersTest {
    /**
     * The fixture holds numbers as text under "count" and "amount" and non-numeric text under
     * "bad". The array under "list" mixes objects with a bare number, and "map" lists its keys out
     * of numeric order with one null value.
     */
    private val json = JSONObject("""{"id": 41, "name": "سارة", "photo": null, "count": "14", "amount": "300.5", "bad": "x",
        "list": [{"a": 1}, 2, {"a": 3}], "map": {"2": "ب", "1": "أ", "0": null}, "totals": {"15": 500, "16": "80.5"}}""")

    @Test fun idsAndNumbersReadAsTextAndMissingKeysGiveNullOrEmpty() {
        // An integer id is expected back as its text. A JSON null and an absent key both give
        // null, while getOrEmpty gives an empty string for an absent key.
        assertEquals("41", json.stringValueOrNull("id"))
        assertNull(json.stringValueOrNull("photo"))
        assertNull(json.stringValueOrNull("missing"))
        assertEquals("", json.getOrEmpty("missing"))
        assertEquals("سارة", json.getOrEmpty("name"))
    }

    @Test fun numbersComeFromNumbersOrNumericTextElseZero() {
        assertEquals(41, json.safeInt("id"))
        assertEquals(14, json.safeInt("count"))
        // Non-numeric text and an absent key are both expected to fall back to 0 instead of
        // throwing.
        assertEquals(0, json.safeInt("bad"))
        assertEquals(0, json.safeInt("missing"))
        assertEquals(300.5, json.safeDouble("amount"), 0.0)
        assertEquals(0.0, json.safeDouble("missing"), 0.0)
    }

    @Test fun collectionsKeepTheServersOrderAndSkipWhatDoesNotFit() {
        // The bare 2 between the two objects is dropped, so only the "a" values 1 and 3 remain, in
        // array order.
        assertEquals(listOf(1, 3), json.optArrayOrEmpty("list").toObjectList().map { it.getInt("a") })
        assertEquals(0, json.optArrayOrEmpty("missing").length())
        // An array stored under the key does not count as an object, so this lookup is expected to
        // give null.
        assertNull(json.optObjectOrNull("list"))
        // The keys are expected in the written order "2", "1", not sorted, and the "0" entry with
        // a null value is left out.
        assertEquals(listOf("2" to "ب", "1" to "أ"), json.getJSONObject("map").toStringMap().toList())
        // A number and numeric text both become doubles here: 500 and "80.5".
        assertEquals(mapOf("15" to 500.0, "16" to 80.5), json.getJSONObject("totals").toDoubleMap())
        // Only object values are kept: the nested object under "a" stays and the array under "b"
        // is dropped.
        assertEquals(listOf("a"), JSONObject().put("a", JSONObject()).put("b", JSONArray()).toObjectMap().keys.toList())
    }
}
