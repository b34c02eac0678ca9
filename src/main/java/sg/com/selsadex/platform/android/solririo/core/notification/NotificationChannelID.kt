/*
 * Maps the two notification channel identifiers to their string keys.
 */
package sg.com.selsadex.platform.android.solririo.core.notification

enum class NotificationChannelID(val key: String) {
         EPAPER("epaper"),
         LATEST("latest")
}
