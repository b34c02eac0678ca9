/*
 * Holds a decoded login reply; every field defaults to null, so a missing key still decodes.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.idpf

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class IdpfLoginResponse(
    val code: Int? = null,
    val data: IdpfLoginData? = null,
    val message: String? = null,
    val errorCode: String? = null
)
