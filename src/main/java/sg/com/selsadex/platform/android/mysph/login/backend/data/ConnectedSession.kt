/*
 * Serializable record of one connected session; every field defaults to an empty string, so absent
 * keys decode as empty.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ConnectedSession(
    val connectedOn: String = "",
    val deviceId: String = "",
    val deviceName: String = "",
    val sessionId: String = ""
)
