/*
 * Serializable triple of name, code and value strings, each falling back to empty when absent from
 * the input.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class TopicDetail(
    val name: String = "",
    val code: String = "",
    val value: String = "",
)
