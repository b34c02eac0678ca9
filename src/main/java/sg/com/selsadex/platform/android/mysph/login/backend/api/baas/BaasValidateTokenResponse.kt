/*
 * Token-validation reply; code is required, while missing message or validJwt fields take their
 * declared defaults.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class BaasValidateTokenResponse(
    val code: Int,
    val message: String? = "",
    val validJwt: Boolean? = false
)
