/*
 * Holds internal topic codes; only the string value is matched.
 */
package sg.com.selsadex.platform.android.solririo.core.storage.topics

enum class InternalTopics(val value: String) {
    ENABLE_PUSH_NOTIFICATIONS("enablePushNotifications"),
    AUTODOWNLOAD("autodownload"),
}
