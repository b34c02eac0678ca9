/*
 * Reads a MoEngage notification Bundle and derives two views of it: a PayloadType that decides how
 * an opened notification is handled, and a SolririoNotificationPayload for the app's own
 * notification model. Both read the link the same way, taking "moe_webUrl" and falling back to
 * "gcm_webUrl" when it is empty. Nothing is cached, so each read of type re-reads the bundle.
 */
package sg.com.selsadex.platform.android.solririo.core.models

import android.os.Bundle
import app.datetime.formatDate
import java.util.Date
import java.util.TimeZone
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.solririo.core.notification.PayloadType
import sg.com.selsadex.platform.android.solririo.core.providers.PushProviderType

/**
 * Data class that wraps around [Bundle] from MoEngage.
 *
 * @param payload The raw [Bundle] from MoEngage notification.
 */
data class MoEngagePayload(
    val payload: Bundle
) {
    /**
     * Computes the type of notification based on [Bundle] provided.
     *
     * @return The computed [PayloadType] object that has all the necessary information on what the notification says.
     */
    internal val type: PayloadType
        get() {
            val openType = payload.getString("gcm_notificationType", "").orEmpty()
            // A missing key and an empty value both fall through to "gcm_webUrl".
            val deepLink = payload.getString("moe_webUrl", "").orEmpty().let {
                if (it.isEmpty()) {
                    payload.getString("gcm_webUrl", "").orEmpty()
                } else it
            }
            // The web-notification open type wins even when an activity name is present. Otherwise
            // an activity name plus link gives RichLanding, for example activity "Home" and
            // gcm_webUrl "x" give RichLanding("x"). A link without an activity name gives Default.
            return when {
                openType == "gcm_webNotification" -> PayloadType.DeepLink(deepLink)
                else -> {
                    val screenName = payload.getString("gcm_activityName", "").orEmpty()
                    if (!screenName.isEmpty()) {
                        if (!deepLink.isEmpty()) {
                            PayloadType.RichLanding(deepLink)
                        } else {
                            PayloadType.ScreenNavigation(screenName)
                        }
                    } else {
                        PayloadType.Default
                    }
                }
            }
        }

    /**
     * Converts this object to [SolririoNotificationPayload].
     *
     * @return The [SolririoNotificationPayload].
     */
    internal fun toSolririoNotificationPayload(): SolririoNotificationPayload {
        val deepLink = payload.getString("moe_webUrl", "").orEmpty().let {
            if (it.isEmpty()) {
                payload.getString("gcm_webUrl", "").orEmpty()
            } else it
        }

        val notificationPostedTime = formatPostedTime(payload.getLong(KEY_NOTIFICATION_POSTED_TIME, MISSING_TIME))
        val title = payload.getString("gcm_title", "").orEmpty()
        val body = payload.getString("gcm_alert", "").orEmpty()

        // Arguments are positional; only the link, posted time, title, body and provider key come
        // from the bundle, and the rest are fixed empty, null or false values.
        return SolririoNotificationPayload(
            deepLink,
            notificationPostedTime,
            null,
            null,
            "",
            title,
            false,
            body,
            "",
            "",
            "",
            PushProviderType.MOENGAGE.key,
            "",
            ""
        )
    }

    private fun formatPostedTime(notificationPostedTime: Long): String {
        // An absent key returns MISSING_TIME as the default, so an absent key and a stored 0 both
        // produce an empty string rather than a formatted date.
        return if (notificationPostedTime != MISSING_TIME) {
            Date(notificationPostedTime)
                .formatDate(FormatPattern.ArticlePublished, TimeZone.getDefault())
        } else ""
    }

    companion object {
        // String keys
        const val KEY_NOTIFICATION_POSTED_TIME = "moe_notification_posted_time"

        // Default long value
        const val MISSING_TIME = 0L
    }
}
