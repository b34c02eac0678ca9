/*
 * Holds a device id and session id pair; absent keys decode as empty strings, not null.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.idpf

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class IdpfSession(
    @Keep val deviceId: String = "",
    @Keep val sessionId: String = ""
)
