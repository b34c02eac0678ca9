/*
 * Holds one consent record and writes its id, token and opt-in flag as JSON.
 */
package app.consent

import org.json.JSONObject

class ConsentState(val id: String, val token:String, val optedIn: Boolean) {
    fun toJSONObject(): JSONObject = JSONObject()
        .put("id", id)
        .put("token", token)
        .put("optedIn", optedIn)
}
