package sg.com.selsadex.platform.android.solririo

import sg.com.selsadex.platform.android.solririo.core.backend.data.AutodownloadDetail
import sg.com.selsadex.platform.android.solririo.core.backend.data.ConfigDetail
import sg.com.selsadex.platform.android.solririo.core.backend.data.TopicDetail

/** The push SDK: push topics, tokens and notifications, and in-app messages. */
interface Solririo {
    val push: SolririoPush
    val inApp: SolririoInApp
}

/** The topics of each category, as the Push API returned them or as stored. */
data class SolririoTopics(
    val editorial: List<TopicDetail>,
    val autodownload: List<AutodownloadDetail>,
    val config: List<ConfigDetail>,
)

enum class PermissionStatus { GRANTED, DENIED }
