/*
 * Describes one topic by three strings, name, code and value, each serialized under a JSON key of
 * the same name.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to an empty string, so a JSON object lacking any of these keys still
 * decodes.
 */
@Keep
@Serializable
internal data class TopicApiDetail(
    @SerialName("name")
    val name: String = "",
    @SerialName("code")
    val code: String = "",
    @SerialName("value")
    val value: String = ""
)
