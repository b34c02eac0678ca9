/*
 * Request body pairing a device id with a string-to-string tokens map and a topics map whose
 * values are themselves string-to-string maps.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class UpdateSubscriptionApiRequest(
    @SerialName("deviceId")
    val deviceId: String = "",
    @SerialName("tokens")
    val tokens: Map<String, String> = mapOf(),
    @SerialName("topics")
    val topics: Map<String, Map<String, String>> = mapOf()
)
