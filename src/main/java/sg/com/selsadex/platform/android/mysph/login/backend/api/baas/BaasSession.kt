/*
 * Serializable pair of device and session ids; either field missing from input deserializes as an
 * empty string.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class BaasSession(
    val deviceId: String = "",
    val sessionId: String = ""
)
