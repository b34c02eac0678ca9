/*
 * Holds a decoded logout reply; each field is nullable and stays null when its key is absent.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.idpf

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class IdpfLogoutResponse(
    @Keep val code: Int? = null,
    @Keep val errorCode: String? = null,
    @Keep val message: String? = null
)
