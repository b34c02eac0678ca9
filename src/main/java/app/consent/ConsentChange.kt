/*
 * Serializes a pair of consent states as nested JSON under "previous" and "current" keys.
 */
package app.consent

import org.json.JSONObject

class ConsentChange(
    val previous: ConsentState,
    val current: ConsentState,
) {
    fun toJSONObject(): JSONObject = JSONObject()
        .put("previous", previous.toJSONObject())
        .put("current", current.toJSONObject())
}
