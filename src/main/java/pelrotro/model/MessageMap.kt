/*
 * Serializable map of string keys to raw JSON values, under key data.
 */
package pelrotro.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class MessageMap(val data: Map<String,JsonElement>)
