/*
 * Builds the click-tracking JSON body, with request metadata under meta_data and click data under
 * tracking_data; debug_meta is a raw JsonObject that defaults to null.
 */
package brilebex.payload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal data class UniversalClickTrackPayload(
    @SerialName("meta_data")
    val metaData: BrileBexClickMetaData,
    @SerialName("tracking_data")
    val trackingData: BrileBexClickTrackData,
    @SerialName("debug_meta")
    val debugMeta: JsonObject? = null
) {
}
