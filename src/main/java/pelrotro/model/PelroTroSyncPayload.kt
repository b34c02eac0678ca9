/*
 * Serializable body whose single JSON object serializes under the key query_params.
 */
package pelrotro.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class PelroTroSyncPayload(
    @SerialName("query_params")
    val queryParams: JsonObject
)
