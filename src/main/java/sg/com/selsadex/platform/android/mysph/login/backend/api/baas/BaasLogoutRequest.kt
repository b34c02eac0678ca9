/*
 * Carries logout parameters for serialization; token revocation defaults to true unless a caller
 * sets it false.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class BaasLogoutRequest(
    val deviceId: String = "",
    val revokeToken: Boolean = true,
    val sessionId: String = "",
)
