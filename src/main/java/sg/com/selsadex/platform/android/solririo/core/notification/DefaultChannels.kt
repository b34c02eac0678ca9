package sg.com.selsadex.platform.android.solririo.core.notification

/**
 * Entries without a description get an empty string, not null.
 */
enum class DefaultChannels(val channelName: String, val channelDescription: String = "") {
    AUTO_DOWNLOAD("E-Paper Download","Silent updates when your daily edition is ready"),
    GENERAL("Latest News","Notifications for top stories and news updates")
}
