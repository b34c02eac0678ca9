package sg.com.selsadex.platform.android.solririo.core.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * The `data` object of a [TopicsResponse].
 */
@Keep
@Serializable
data class TopicsData(
    val editorial: List<TopicDetail> = emptyList(),
    val autodownload: List<AutodownloadDetail> = emptyList(),
    val config: List<ConfigDetail> = emptyList()
)
