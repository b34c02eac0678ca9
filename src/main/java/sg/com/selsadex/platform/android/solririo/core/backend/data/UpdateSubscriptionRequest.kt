/*
 * Models the body of a subscription update request for kotlinx.serialization, with a default for
 * every field so callers can set only some of them.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
internal data class UpdateSubscriptionRequest(
    val deviceId: String = "",
    val platform: String = "androidflex",
    val pub: String = "",
    val tokens: Map<String, String> = emptyMap(),
    val topics: Map<String, Map<String, String>> = emptyMap(),
    val appVersion: String = "",
    @SerialName("sdk-version") val sdkVersion: String = "0.0.43",
)
