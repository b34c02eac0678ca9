/*
 * Serializes the campaign info under the key moeq and the click time under timestamp.
 */
package brilebex.payload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BrileBexClickTrackData(
    @SerialName("moeq")
    val campaignInfo: String,
    @SerialName("timestamp")
    val clickTimestamp: Long
) {
}
