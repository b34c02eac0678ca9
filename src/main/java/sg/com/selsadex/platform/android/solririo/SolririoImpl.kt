/*
 * Wires the push SDK at construction. The stores and the Push API handler are built first and
 * shared by the use cases. init then creates the channel, starts the token sync, sets up OneSignal
 * when an app id is given and publishes the instance. Tokens flow from onNewToken into
 * tokenStorage, whose change stream drives syncToServerUseCase. OneSignal foreground pushes flow
 * into onPushReceived.
 */
package sg.com.selsadex.platform.android.solririo

import android.app.Application
import android.app.NotificationManager
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import com.onesignal.OneSignal
import com.onesignal.notifications.INotificationLifecycleListener
import com.onesignal.notifications.INotificationWillDisplayEvent
import com.ps.bt.util.BTOneSignalPushReceiver
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.solririo.core.SolririoConfig
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.PushApiHandlerImpl
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.PushApiServiceClientImpl
import sg.com.selsadex.platform.android.solririo.core.models.OneSignalPayload
import sg.com.selsadex.platform.android.solririo.core.models.SolririoNotificationPayload
import sg.com.selsadex.platform.android.solririo.core.notification.DefaultNotificationDisplay
import sg.com.selsadex.platform.android.solririo.core.notification.NotificationActions
import sg.com.selsadex.platform.android.solririo.core.notification.NotificationChannelManager
import sg.com.selsadex.platform.android.solririo.core.providers.PushProviderType
import sg.com.selsadex.platform.android.solririo.core.storage.autodownload.AutodownloadStorageImpl
import sg.com.selsadex.platform.android.solririo.core.storage.settings.ConfigStorageImpl
import sg.com.selsadex.platform.android.solririo.core.storage.tokens.TokenStorageImpl
import sg.com.selsadex.platform.android.solririo.core.storage.topics.TopicsStorageImpl
import sg.com.selsadex.platform.android.solririo.usecases.GetTopicsUseCase
import sg.com.selsadex.platform.android.solririo.usecases.SetAutoDownloadUseCase
import sg.com.selsadex.platform.android.solririo.usecases.SetNotificationEnabledUseCase
import sg.com.selsadex.platform.android.solririo.usecases.SetTopicsUseCase
import sg.com.selsadex.platform.android.solririo.usecases.SyncToServerUseCase

/**
 * Builds the SDK from [config]: the Push API client at the backend's base URL, the stores, the
 * notification channel and the push providers. A changed token is synced to the Push API.
 */
class SolririoImpl(
    private val application: Application,
    private val lifecycle: Lifecycle,
    private val config: SolririoConfig,
    authInterceptor: Interceptor,
    solririoLogger: AndroidLogger,
) : Solririo {
    private val logger = solririoLogger.tag(TAG)
    /**
     * SupervisorJob keeps one failed task from cancelling the others, and the handler logs the
     * uncaught failures of launched tasks. All the work runs on the IO dispatcher.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, throwable -> logger.error(throwable, "Solririo task failed") },
    )
    private val publication = config.backend.projectCode.code
    private val topicsStorage = TopicsStorageImpl(application, solririoLogger)
    private val autodownloadStorage = AutodownloadStorageImpl(application, solririoLogger)
    private val configStorage = ConfigStorageImpl(application, solririoLogger)
    private val tokenStorage = TokenStorageImpl(application)
    private val pushApiHandler = PushApiHandlerImpl(
        PushApiServiceClientImpl(config.backend.baseUrl, config.backend.apiKey, authInterceptor, config.app.isDebug)
            .getOrCreateService(),
    )
    /**
     * One sync use case serves the three setters and the token collector, so every change is
     * synced with the same stores and publication.
     */
    private val syncToServerUseCase = SyncToServerUseCase(
        pushApiHandler, topicsStorage, autodownloadStorage, configStorage, tokenStorage, publication, solririoLogger,
    )

    /**
     * As a property initializer declared before init, push exists by the time any listener set up
     * in init can call onPushReceived, which uses push.isPushEnabled.
     */
    override val push = SolririoPush(
        application,
        config.app,
        scope,
        topicsStorage,
        autodownloadStorage,
        configStorage,
        tokenStorage,
        GetTopicsUseCase(pushApiHandler, topicsStorage, autodownloadStorage, configStorage, publication, solririoLogger, scope),
        SetTopicsUseCase(topicsStorage, publication, syncToServerUseCase, solririoLogger),
        SetAutoDownloadUseCase(autodownloadStorage, syncToServerUseCase, solririoLogger),
        SetNotificationEnabledUseCase(configStorage, syncToServerUseCase, solririoLogger),
    )

    override val inApp = SolririoInApp(config.moEngage.inApp, solririoLogger)

    init {
        // The channel has to exist before onPushReceived posts on its channelId, because Android 8
        // and later does not show a notification posted to a missing channel.
        NotificationChannelManager(solririoLogger).createChannels(application, listOf(config.notificationChannel))
        scope.launch {
            // The collector runs while scope is active. Each emission syncs with the app's device
            // id and version, success is ignored and a failure is only logged.
            tokenStorage.getTokenChanges().collect {
                syncToServerUseCase(config.app.deviceId, config.app.appVersion, {}, { code, message ->
                    logger.warn("Token sync failed, code: $code, message: $message")
                })
            }
        }
        // An empty app id skips all OneSignal setup, so no listener is registered and OneSignal
        // pushes do not reach onPushReceived through this class.
        if (config.oneSignal.appId.isNotEmpty()) {
            OneSignal.initWithContext(application, config.oneSignal.appId)
            OneSignal.Notifications.addForegroundLifecycleListener(object : INotificationLifecycleListener {
                override fun onWillDisplay(event: INotificationWillDisplayEvent) {
                    // preventDefault stops OneSignal's own display. The only notification shown is
                    // then the one onPushReceived may post and the configured extender styles.
                    event.preventDefault()
                    onPushReceived(OneSignalPayload(event.notification).toSolririoNotificationPayload(), config.oneSignal.extender)
                }
            })
            // The older app's open handler: a tap on a push with a URL or article id opens its
            // main screen (when its push setting is on).
            OneSignal.Notifications.addClickListener(BTOneSignalPushReceiver(application))
        }
        // This is set last, after the channel and listeners exist. A later SolririoImpl replaces
        // it.
        current = this
    }

    /** A new token of [provider]; a changed one is synced. */
    fun onNewToken(provider: PushProviderType, token: String) {
        // saveToken is not awaited, so this returns at once and any sync follows from the
        // collector started in init.
        scope.launch { tokenStorage.saveToken(provider.key, token) }
    }

    internal val firebaseConfig get() = config.firebase
    internal val moEngageConfig get() = config.moEngage

    /**
     * An auto-download push goes to the push listener only. Any other push is shown on the
     * configured channel, unless the listener declines it or notifications are off.
     */
    internal fun onPushReceived(payload: SolririoNotificationPayload, extender: DefaultNotificationDisplay) {
        // Analytics hear of every push, including auto-download pushes and pushes that end up not
        // shown.
        config.analyticsListener.onPushReceived(payload)
        val listener = config.pushListener
        if (payload.action == NotificationActions.AUTO_DOWNLOAD.key) {
            listener.onAutoDownload(payload)
            return
        }
        // STARTED or RESUMED counts as foreground, and CREATED or earlier as background. This
        // choice picks both the received callback and the willDisplay question.
        val foreground = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        if (foreground) listener.onForegroundReceived(payload) else listener.onBackgroundReceived(payload)
        val display = if (foreground) listener.willDisplayOnForeground(payload) else listener.willDisplayOnBackground(payload)
        // The listener's answer and the app's push setting must both allow display. If either is
        // false, the push ends here without onPushShown.
        if (!display || !push.isPushEnabled(application)) {
            logger.info("Push not shown (display=$display)")
            return
        }
        val builder = NotificationCompat.Builder(application, config.notificationChannel.channelId)
            .setSmallIcon(config.notification.smallIcon)
        // A null largeIcon or a null click intent simply leaves that part of the notification
        // unset.
        config.notification.largeIcon?.let { builder.setLargeIcon(BitmapFactory.decodeResource(application.resources, it)) }
        listener.createOnClickedPendingIntent(application, payload)?.let(builder::setContentIntent)
        extender.extendBuilder(payload, builder, logger)
        // payload.hashCode() is the notification id, so a push with the same hash replaces a
        // notification still shown instead of adding a second one.
        application.getSystemService(NotificationManager::class.java)
            .notify(payload.hashCode(), builder.build())
        config.analyticsListener.onPushShown(payload)
    }

    companion object {
        private const val TAG = "Solririo"

        /** The running SDK, for the push services the system starts. */
        @Volatile
        var current: SolririoImpl? = null
            /**
             * Only init writes this, so readers see null until an instance has been built.
             */
            private set
    }
}
