/*
 * Serializable reply of a code, a message and a validJwt flag, false when absent.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ValidateTokenResponse (
    val code: Int,
    val message: String,
    val validJwt: Boolean = false
)
