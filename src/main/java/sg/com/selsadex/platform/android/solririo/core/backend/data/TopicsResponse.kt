/*
 * Serializable topics reply envelope; defaults let decoding succeed when code, message or data is
 * absent.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class TopicsResponse(
    val code: Int = 0,
    val message: String? = null,
    val data: TopicsData? = null
)
