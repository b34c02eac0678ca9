package sg.com.selsadex.platform.android.solririo

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import identity.UserIdentity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import sg.com.selsadex.platform.android.solririo.core.AppSettings
import sg.com.selsadex.platform.android.solririo.core.storage.autodownload.AutodownloadStorage
import sg.com.selsadex.platform.android.solririo.core.storage.autodownload.AutodownloadTopics
import sg.com.selsadex.platform.android.solririo.core.storage.settings.ConfigStorage
import sg.com.selsadex.platform.android.solririo.core.storage.tokens.TokenStorage
import sg.com.selsadex.platform.android.solririo.core.storage.topics.TopicsStorage
import sg.com.selsadex.platform.android.solririo.usecases.GetTopicsUseCase
import sg.com.selsadex.platform.android.solririo.usecases.SetAutoDownloadUseCase
import sg.com.selsadex.platform.android.solririo.usecases.SetNotificationEnabledUseCase
import sg.com.selsadex.platform.android.solririo.usecases.SetTopicsUseCase

/**
 * Push topics, auto-download, the notifications switch and the tokens of this device. Each write
 * is stored first and then synced to the Push API; a newer write of the same kind cancels the
 * sync of the one before.
 */
class SolririoPush internal constructor(
    private val appContext: Context,
    private val app: AppSettings,
    private val scope: CoroutineScope,
    private val topicsStorage: TopicsStorage,
    private val autodownloadStorage: AutodownloadStorage,
    private val configStorage: ConfigStorage,
    private val tokenStorage: TokenStorage,
    private val getTopicsUseCase: GetTopicsUseCase,
    private val setTopicsUseCase: SetTopicsUseCase,
    private val setAutoDownloadUseCase: SetAutoDownloadUseCase,
    private val setNotificationEnabledUseCase: SetNotificationEnabledUseCase,
) {
    private var topicsJob: Job? = null
    private var autodownloadJob: Job? = null
    private var notificationsJob: Job? = null

    /** Another identity: the stored topics must be fetched again. */
    fun onLogin(identity: UserIdentity) {
        topicsStorage.forceFetch()
        app.coreServices.notifyIdentityChanged(identity)
    }

    fun onLogout() = topicsStorage.forceFetch()

    fun getTopics(context: Context, onSuccess: (SolririoTopics) -> Unit, onError: (String, String) -> Unit) {
        scope.launch { getTopicsUseCase.getTopicsFromCacheOrFetch(app.deviceId, app.appVersion, onSuccess, onError) }
    }

    fun subscribe(topicCode: String) = setTopic(topicCode, true)

    fun unsubscribe(topicCode: String) = setTopic(topicCode, false)

    private fun setTopic(topicCode: String, subscribed: Boolean) {
        topicsJob = setTopicsUseCase.subscribeTopic(app.deviceId, app.appVersion, topicCode, subscribed, {}, { _, _ -> }, topicsJob)
    }

    fun updateEditorialTopics(topics: Map<String, Boolean>, onSuccess: () -> Unit, onError: (String, String) -> Unit) {
        topicsJob = setTopicsUseCase.invoke(app.deviceId, app.appVersion, topics, onSuccess, onError, topicsJob)
    }

    fun isAutoDownloadEnabled(topic: AutodownloadTopics): Boolean =
        runBlocking { autodownloadStorage.getAutoDownloadTopic(topic.topicCode) }

    fun enableAutodownload(topic: AutodownloadTopics, enabled: Boolean) {
        autodownloadJob = setAutoDownloadUseCase.enableAutodownload(app.deviceId, app.appVersion, topic, enabled, autodownloadJob)
    }

    fun updateAutodownloads(topics: Map<AutodownloadTopics, Boolean>, onSuccess: () -> Unit, onError: (String, String) -> Unit) {
        autodownloadJob = setAutoDownloadUseCase.invoke(app.deviceId, app.appVersion, topics, onSuccess, onError, autodownloadJob)
    }

    fun enableNotifications(enabled: Boolean) {
        notificationsJob = setNotificationEnabledUseCase.invoke(app.deviceId, app.appVersion, enabled, notificationsJob)
    }

    /** On when the app's switch is on and the system lets the app post notifications. */
    fun isPushEnabled(context: Context): Boolean =
        runBlocking { configStorage.getNotificationsEnabled() } && systemAllows(context)

    fun getNotificationsEnabledFlow(context: Context): Flow<Boolean> =
        configStorage.getNotificationsEnabledFlow().map { it && systemAllows(context) }

    private fun systemAllows(context: Context) = NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun getTokens(callback: (Map<String, String>) -> Unit) {
        scope.launch { callback(tokenStorage.getAllTokens()) }
    }

    fun getPostNotificationPermissionStatus(context: Context): PermissionStatus =
        if (systemAllows(context)) PermissionStatus.GRANTED else PermissionStatus.DENIED

    /** Registers the permission request of [activity]; call it before the activity starts. */
    fun createPermissionLauncher(activity: ComponentActivity, onResult: (PermissionStatus) -> Unit): ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onResult(if (granted) PermissionStatus.GRANTED else PermissionStatus.DENIED)
        }

    /**
     * Asks for the notification permission through [launcher], whose own callback reports the
     * answer; [callback] gets the status at once when there is nothing to ask.
     */
    fun requestPostNotificationPermission(launcher: ActivityResultLauncher<String>, callback: (PermissionStatus) -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            callback(getPostNotificationPermissionStatus(appContext))
        } else {
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    fun openNotificationSettings(context: Context) {
        context.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
