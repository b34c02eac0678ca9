/*
 * Holds a logout reply's code and message, decoded by kotlinx.serialization.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Null defaults let replies missing either key still decode.
 */
@Keep
@Serializable
data class LogoutResponse(
    val code: Int? = null,
    val message: String? = null
)
