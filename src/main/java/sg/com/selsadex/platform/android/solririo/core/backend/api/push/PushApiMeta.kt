/*
 * Serializable metadata with an optional timestamp and request ID, both null when absent.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class PushApiMeta(
    val timestamp: String? = null,
    val requestId: String? = null
)
