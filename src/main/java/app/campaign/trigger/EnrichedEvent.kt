/*
 * Pairs an event name with its attributes as a JSON object.
 */
package app.campaign.trigger

import org.json.JSONObject

data class EnrichedEvent(
    val name: String,
    val attributes: JSONObject,
)
