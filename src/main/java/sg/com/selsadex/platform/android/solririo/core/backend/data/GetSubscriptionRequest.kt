/*
 * Serializable request data naming a device, publisher and app version; every field has a default,
 * so a no-argument call builds one.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keep stops code shrinking from removing or renaming the class; sdkVersion is written and read
 * under the key sdk-version.
 */
@Keep
@Serializable
data class GetSubscriptionRequest(
    val deviceId: String = "",
    val platform: String = "androidflex",
    val pub: String = "",
    val appVersion: String = "",
    @SerialName("sdk-version")
    val sdkVersion: String = "0.0.43",
)
