/*
 * Maps notification actions to string keys; AUTO_DOWNLOAD is the only one.
 */
package sg.com.selsadex.platform.android.solririo.core.notification

enum class NotificationActions(val key: String) {
    AUTO_DOWNLOAD("autodownload")
}
