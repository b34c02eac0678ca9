package sg.com.selsadex.platform.android.solririo.core.models

import android.app.NotificationChannel

/**
 * Configuration for creating notification channels
 *
 * @property channelId Unique identifier for the notification channel
 * @property channelName Display name for the notification channel
 * @property description Description of the notification channel
 * @property importance Importance level for notifications in this channel
 * @property customizationCallback Optional callback to customize the channel after creation
 */
data class NotificationChannelConfig(
    val channelId: String,
    val channelName: String,
    val description: String? = null,
    val importance: NotificationImportance = NotificationImportance.DEFAULT,
    val customizationCallback: (NotificationChannel) -> Unit = {}
)
