package sg.com.selsadex.platform.android.solririo.core.notification

import sg.com.selsadex.platform.android.solririo.core.models.NotificationChannelConfig
import sg.com.selsadex.platform.android.solririo.core.models.NotificationImportance

/**
 * Entries without a description get an empty string, not null.
 */
enum class DefaultChannelConfigs(val channelId: NotificationChannelID, val channelName: String, val channelDescription: String = "") {
    EPAPER(NotificationChannelID.EPAPER, "E-Paper Download","Silent updates when your daily edition is ready"),
    LATEST(NotificationChannelID.LATEST, "Latest News","Notifications for top stories and news updates");

    val config: NotificationChannelConfig
        get() = NotificationChannelConfig(channelId.key, channelName, channelDescription, NotificationImportance.HIGH)
}
