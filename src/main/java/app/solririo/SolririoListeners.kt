package app.solririo

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.ps.bt.bt_flutter.MainActivity
import com.selsadex.flutter.flutter_solririo.FlutterSolririoPlugin
import com.selsadex.flutter.flutter_solririo.SolririoPermissionLauncherStore
import okhttp3.Interceptor
import okhttp3.Response
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.solririo.R
import sg.com.selsadex.platform.android.solririo.Solririo
import sg.com.selsadex.platform.android.solririo.core.models.SolririoNotificationPayload
import sg.com.selsadex.platform.android.solririo.core.notification.DefaultNotificationDisplay
import sg.com.selsadex.platform.android.solririo.listeners.AnalyticsListener
import sg.com.selsadex.platform.android.solririo.listeners.InAppListener
import sg.com.selsadex.platform.android.solririo.listeners.PushListener

private const val TAG = "SolririoBootstrap"

/** The default notification in the app's accent colour. */
class SolririoNotificationExtender(private val application: Application) : DefaultNotificationDisplay() {
    override fun extendBuilder(payload: SolririoNotificationPayload, builder: NotificationCompat.Builder, logger: AndroidLogger): NotificationCompat.Builder =
        super.extendBuilder(payload, builder, logger).setColor(ContextCompat.getColor(application, R.color.fcm_colorAccent))
}

/** Shows every push; a tap opens [MainActivity] with the payload, which is then relayed to Dart. */
class SolririoPushListener(private val application: Application) : PushListener {
    override fun onAutoDownload(payload: SolririoNotificationPayload) = log("auto-download", payload)
    override fun willDisplayOnForeground(payload: SolririoNotificationPayload) = true
    override fun willDisplayOnBackground(payload: SolririoNotificationPayload) = true
    override fun onForegroundReceived(payload: SolririoNotificationPayload) = log("foreground", payload)
    override fun onBackgroundReceived(payload: SolririoNotificationPayload) = log("background", payload)
    override fun onPushDismissed(payload: SolririoNotificationPayload) = log("dismissed", payload)

    override fun createOnClickedPendingIntent(context: Context, payload: SolririoNotificationPayload): PendingIntent =
        PendingIntent.getActivity(
            context,
            payload.hashCode(),
            Intent(context, MainActivity::class.java)
                .putExtra(EXTRA_PAYLOAD, payload)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

    private fun log(event: String, payload: SolririoNotificationPayload) {
        Log.i(TAG, "SOLRIRIO push $event: ${payload.title}")
    }

    companion object {
        const val EXTRA_PAYLOAD = "solririo_payload"
    }
}

object SolririoAnalyticsListener : AnalyticsListener {
    override fun onPushReceived(payload: SolririoNotificationPayload) = FlutterSolririoPlugin.emitPushAnalytics("received", payload)
    override fun onPushShown(payload: SolririoNotificationPayload) = FlutterSolririoPlugin.emitPushAnalytics("shown", payload)
}

object SolririoInAppListener : InAppListener {
    override fun onShown(campaign: Any?) = FlutterSolririoPlugin.emitInAppEvent("shown", campaign)
    override fun onClicked(campaign: Any?, action: Any?) = FlutterSolririoPlugin.emitInAppEvent("clicked", campaign, action)
    override fun onDismissed(campaign: Any?) = FlutterSolririoPlugin.emitInAppEvent("dismissed", campaign)
}

/** Sends the push JWT the Dart side stored; the SDK adds the "Bearer " prefix. */
object SolririoAuthInterceptor : Interceptor {
    @Volatile
    internal var preferences: SharedPreferences? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val jwt = preferences?.getString("flutter.solririo_push_jwt", null)
        val request = chain.request()
        return chain.proceed(if (jwt.isNullOrEmpty()) request else request.newBuilder().header("Authorization", jwt).build())
    }
}

/**
 * Gives each activity a notification permission launcher (registered while it is created) and
 * relays the payload of a tapped notification that opened it.
 */
class SolririoActivityCallbacks(private val solririo: Solririo) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is ComponentActivity) {
            SolririoPermissionLauncherStore.register(
                activity,
                solririo.push.createPermissionLauncher(activity) { SolririoPermissionLauncherStore.deliverResult(it) },
            )
        }
    }

    override fun onActivityResumed(activity: Activity) {
        val intent = activity.intent ?: return
        @Suppress("DEPRECATION")
        val payload = intent.getParcelableExtra<SolririoNotificationPayload>(SolririoPushListener.EXTRA_PAYLOAD) ?: return
        intent.removeExtra(SolririoPushListener.EXTRA_PAYLOAD)
        FlutterSolririoPlugin.emitNotificationTapped(payload)
    }

    override fun onActivityDestroyed(activity: Activity) = SolririoPermissionLauncherStore.unregister(activity)
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
