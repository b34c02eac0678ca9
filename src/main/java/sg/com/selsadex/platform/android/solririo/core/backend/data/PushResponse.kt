/*
 * Serializable reply with a numeric code and an optional message; each field falls back to its
 * default when absent.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class PushResponse(
    val code: Int = 0,
    val message: String? = null,
)
