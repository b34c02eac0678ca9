package sg.com.selsadex.platform.android.mysph.login.backend.api.idpf

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/** Reply of the IDPF token check; code is set from the HTTP status. */
@Keep
@Serializable
data class IdpfValidateTokenResponse(
    val code: Int? = null,
    val errorCode: String? = null,
    val message: String? = null,
    val validJwt: Boolean? = false,
)
