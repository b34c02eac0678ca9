/*
 * Envelope of the push topics response. The meta field is read from the JSON key "_meta", and any
 * absent field takes its default.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class PushApiTopicsResponse(
    val code: Int = 0,
    val message: String? = null,
    val topics: PushApiTopics = PushApiTopics(),
    @SerialName(value = "_meta")
    val meta: PushApiMeta? = null,
)
