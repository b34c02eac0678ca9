/*
 * Wraps a OneSignal notification and maps it to a SolririoNotificationPayload. Values in the
 * notification's additionalData JSON take priority, with the notification's own fields as
 * fallbacks. Two private JSONObject helpers read that JSON.
 */
package sg.com.selsadex.platform.android.solririo.core.models

import androidx.annotation.Keep

import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

import org.json.JSONObject

import sg.com.selsadex.platform.android.solririo.core.providers.PushProviderType

import com.onesignal.notifications.INotification

@Keep
@Serializable
internal data class OneSignalPayload(@Polymorphic val notification: INotification) {

    /**
     * Keys looked up in additionalData.
     */
    private companion object {
        const val KEY_URL = "url"
        const val KEY_TIME = "time"
        const val KEY_LAUNCH_IN_BROWSER = "launchinbrowser"
    }

    /**
     * Converts OneSignal notification data to [SolririoNotificationPayload].
     *
     * This function extracts relevant fields from the notification's additional data
     * and maps them to the internal notification model, providing fallbacks for missing values.
     */
    internal fun toSolririoNotificationPayload(): SolririoNotificationPayload {
        // additionalData may be null; both helpers accept a null receiver and then return null or
        // false.
        val data = notification.additionalData
        // An empty string counts as missing, so {"url": ""} falls back to launchURL, or to "" if
        // that is null; time falls back to sentTime as text.
        return SolririoNotificationPayload(
            url = data.stringFrom(KEY_URL) ?: notification.launchURL.orEmpty(),
            time = data.stringFrom(KEY_TIME) ?: notification.sentTime.toString(),
            largeIconUrl = notification.largeIcon,
            bigPictureIconUrl = notification.bigPicture,
            sound = notification.sound.orEmpty(),
            title = notification.title.orEmpty(),
            launchInBrowser = data.coerceBoolean(KEY_LAUNCH_IN_BROWSER),
            message = notification.body.orEmpty(),
            source = PushProviderType.ONE_SIGNAL.key,
        )
    }

    // region Helper functions

    private fun JSONObject?.stringFrom(key: String): String? =
        this?.takeIf { has(key) && !isNull(key) }
            ?.opt(key)
            ?.toString()
            ?.takeIf(String::isNotEmpty)

    /**
     * Absent or JSON null gives false; "TRUE" gives true; numbers are truncated first, so 2 gives
     * true but 0.5 gives false.
     */
    private fun JSONObject?.coerceBoolean(key: String): Boolean =
        when (val raw = this?.takeIf { has(key) && !isNull(key) }?.opt(key)) {
            is Boolean -> raw
            is String -> raw.equals("true", ignoreCase = true)
            is Number -> raw.toInt() != 0
            else -> false
        }
    // endregion
}
