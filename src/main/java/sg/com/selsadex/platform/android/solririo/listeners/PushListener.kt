package sg.com.selsadex.platform.android.solririo.listeners

import android.app.PendingIntent
import android.content.Context
import sg.com.selsadex.platform.android.solririo.core.models.SolririoNotificationPayload

/** The app's say in each push Solririo receives. */
interface PushListener {
    /** A push whose action is auto-download: the app fetches the edition; nothing is shown. */
    fun onAutoDownload(payload: SolririoNotificationPayload)

    fun willDisplayOnForeground(payload: SolririoNotificationPayload): Boolean

    fun willDisplayOnBackground(payload: SolririoNotificationPayload): Boolean

    fun onForegroundReceived(payload: SolririoNotificationPayload)

    fun onBackgroundReceived(payload: SolririoNotificationPayload)

    fun onPushDismissed(payload: SolririoNotificationPayload)

    /** The intent a tap on the notification sends. */
    fun createOnClickedPendingIntent(context: Context, payload: SolririoNotificationPayload): PendingIntent?
}

/** Push events for analytics. */
interface AnalyticsListener {
    fun onPushReceived(payload: SolririoNotificationPayload)

    fun onPushShown(payload: SolririoNotificationPayload)
}

/** In-app message events. */
interface InAppListener {
    fun onShown(campaign: Any?)

    fun onClicked(campaign: Any?, action: Any?)

    fun onDismissed(campaign: Any?)
}
