/*
 * Topic lists grouped as editorial, autodownload and config. Each one defaults to empty, so a
 * missing JSON field decodes as an empty list.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class PushApiTopics(
    val editorial: List<TopicApiDetail> = emptyList(),
    val autodownload: List<AutodownloadApiDetail> = emptyList(),
    val config: List<ConfigApiDetail> = emptyList(),
)
