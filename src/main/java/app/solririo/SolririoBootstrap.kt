/*
 * Brings up the Solririo push SDK once per process from values the Dart side writes into Flutter's
 * SharedPreferences file, and optionally starts MoEngage core services. initialiseSafely always
 * points FCM at Solririo's messaging service first, then initialise reads the prefs, builds a
 * SolririoConfig, publishes the SolririoImpl instance to this object and to the Flutter plugin,
 * and wires activity callbacks and a notifications-enabled stream. The solririo field is the
 * shared state: it gates later calls into initialise and backs isInitialised and getSolririo. The
 * ready flag is set only after MoEngage core services start and analytics is on.
 */
package app.solririo

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.ps.bt.R
import com.selsadex.flutter.flutter_solririo.FlutterSolririoPlugin
import coreservices.MoEngageProvider2
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.coreservices.config.CoreServicesConfig
import sg.com.selsadex.platform.android.coreservices.config.MoEngageConfig
import sg.com.selsadex.platform.android.solririo.Solririo
import sg.com.selsadex.platform.android.solririo.SolririoImpl
import sg.com.selsadex.platform.android.solririo.core.AppSettings
import sg.com.selsadex.platform.android.solririo.core.Environment
import sg.com.selsadex.platform.android.solririo.core.SolririoBackendConfig
import sg.com.selsadex.platform.android.solririo.core.SolririoConfig
import sg.com.selsadex.platform.android.solririo.core.ProjectCode
import sg.com.selsadex.platform.android.solririo.core.models.NotificationConfig
import sg.com.selsadex.platform.android.solririo.core.notification.DefaultChannelConfigs
import sg.com.selsadex.platform.android.solririo.core.providers.ProviderConfig
import sg.com.selsadex.platform.android.solririo.core.providers.moengage.MoEngageInApp
import sg.com.selsadex.platform.android.solririo.core.providers.moengage.MoEngageInAppConfig
import sg.com.selsadex.platform.android.solririo.core.providers.moengage.MoEngagePush
import sg.com.selsadex.platform.android.solririo.core.providers.moengage.MoEngagePushConfig
import sg.com.selsadex.platform.android.solririo.listeners.PushListener

/**
 * Initialises the Solririo SDK as an app-wide singleton.
 *
 * Config values are read directly from the SharedPreferences keys written by the Dart side,
 * so both sides share one source of truth. Initialisation is skipped until the push id and
 * the push API key are present in the prefs.
 */
object SolririoBootstrap {

    private const val TAG = "SolririoBootstrap"

    @Volatile
    private var solririo: Solririo? = null
    val isInitialised: Boolean get() = solririo != null

    /**
     * True once the MoEngage core services initialised successfully and MoEngage analytics
     * is enabled with a configured workspace id.
     */
    @Volatile
    private var ready: Boolean = false
    val isReady: Boolean get() = ready

    /**
     * Throws IllegalArgumentException instead of returning null, so callers must ensure an
     * initialise pass got past the push id and API key checks.
     */
    fun getSolririo(): Solririo =
        solririo ?: throw IllegalArgumentException(
            "SolririoBootstrap.initialise(app) has not run. It must be called from " +
                "BTApplication.onCreate() before any Activity starts.",
        )

    /**
     * Routes FCM through Solririo and initialises the SDK; any failure is logged, not thrown.
     */
    fun initialiseSafely(app: Application) {
        // This runs before initialise(), so Solririo's FCM service is already the enabled entry
        // point even when initialise() returns early for a missing push id or API key.
        setFcmEntryPoint(app, useMoEngage = false)
        // runCatching catches any Throwable, including errors from SDK constructors, so
        // application start-up continues with solririo still null.
        runCatching { initialise(app) }
            .onFailure { Log.e(TAG, "Solririo init failed", it) }
    }

    /**
     * Idempotent. Does nothing while the push id or the push API key is missing.
     */
    private fun initialise(application: Application) {
        // A second call after a successful init returns here. The early returns below leave solririo
        // null, so a later call can retry once Dart has written the prefs.
        if (solririo != null) return

        // getPushId already turns an empty stored value into null, so this check only ever sees
        // null or a non-empty id.
        val pushId = getPushId(application)
        if (pushId.isNullOrEmpty()) {
            Log.w(TAG, "SOLRIRIO waiting for pushId to be resolved by Dart")
            return
        }

        // getPrefString returns an empty string for both a missing key and a stored empty string,
        // so both wait here.
        val pushApiKey = getPushApiKey(application)
        if (pushApiKey.isEmpty()) {
            Log.w(TAG, "SOLRIRIO waiting for resolved pushApiKey cache")
            return
        }
        // With isMoEngagePushEnabled returning false, this equals isMoEngageAnalyticsEnabled: true
        // only when the analytics flag is set and a workspace id is stored.
        val enableMoEngage = isMoEngageEnabled(application)

        // setComponentEnabled writes only when the state differs, so repeating the call made in
        // initialiseSafely changes nothing once Solririo is already the entry point.
        setFcmEntryPoint(application, useMoEngage = false)

        // Built before the config so it can go into AppSettings, but only started further down,
        // after the instance is published.
        val coreServices = createCoreServices(application)

        // Channels are created before SolririoImpl exists, so notifications posted to the LATEST
        // channel named in the config have a channel to go to.
        createNotificationChannels(application)

        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        val environment = getEnvironment()
        // Set before the instance is built and handed SolririoAuthInterceptor, so the interceptor
        // has preferences from the first request it sees.
        SolririoAuthInterceptor.preferences = application.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        // The backend base URL prefers the stored override; with no stored value it falls back to
        // the PROD environment's baseUrl.
        val instance = SolririoImpl(
            application = application,
            lifecycle = lifecycle,
            config = SolririoConfig(
                backend = SolririoBackendConfig(
                    environment = environment,
                    apiKey = pushApiKey,
                    projectCode = ProjectCode.BT,
                    baseUrl = getPrefString(application, "flutter.solririo_push_api_base_url").ifEmpty { environment.baseUrl },
                ),
                app = AppSettings(
                    deviceId = pushId,
                    isDebug = isDebugBuild(),
                    appVersion = "8.27.0",
                    coreServices = coreServices,
                ),
                notificationChannel = DefaultChannelConfigs.LATEST.config,
                notification = buildNotificationConfig(),
                firebase = ProviderConfig.FirebaseConfig(
                    "",
                    SolririoNotificationExtender(application),
                    true,
                ),
                oneSignal = ProviderConfig.OneSignalConfig(
                    appId = getOneSignalAppId(application),
                    extender = SolririoNotificationExtender(application),
                ),
                moEngage = buildMoEngageConfig(application),
                // Push callbacks are relayed to Dart through the plugin's listener registry.
                pushListener = FlutterSolririoPlugin.pushListener(SolririoPushListener(application)) as PushListener,
                analyticsListener = SolririoAnalyticsListener,
                inAppListener = SolririoInAppListener,
            ),
            authInterceptor = SolririoAuthInterceptor,
            solririoLogger = TimberLogger(),
        )
        // Assigned before MoEngage core services start, so isInitialised is true and getSolririo()
        // works even if coreServices.initialize() later fails.
        solririo = instance
        // Expose the configured instance to the plugin so the Dart bridge uses the same one.
        FlutterSolririoPlugin.attach(instance)
        // Registered after solririo is assigned, and a second call returns at the top, so these
        // callbacks are added only once per process.
        application.registerActivityLifecycleCallbacks(SolririoActivityCallbacks(instance))
        // Runs in the process-wide lifecycle scope, so the collection lasts as long as the process
        // and forwards each emitted enabled state to the Flutter plugin.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            instance.push.getNotificationsEnabledFlow(application).collect(FlutterSolririoPlugin::emitNotificationsEnabled)
        }
        if (enableMoEngage) {
            runCatching { coreServices.initialize(application) }
                .onSuccess {
                    // ready is re-read from prefs here, so it is true only when both the start-up
                    // succeeded and analytics is enabled with a workspace id.
                    ready = isMoEngageAnalyticsEnabled(application)
                }
                .onFailure { Log.e(TAG, "coreServices.initialize failed", it) }
        }
        // Reached on every successful pass, whether MoEngage was started or not.
        logStatus(application, pushId)
    }

    /**
     * Always false, so core services get the RELEASE build type, MoEngage gets PRODUCTION and the
     * SDK config has isDebug false.
     */
    private fun isDebugBuild(): Boolean = false

    /**
     * MoEngage settings are attached only when MoEngage is enabled; otherwise moEngageConfig is
     * null.
     */
    private fun createCoreServices(application: Application) = MoEngageProvider2(TimberLogger())
        .setConfig(
            CoreServicesConfig(
                buildType = if (isDebugBuild()) CoreServicesConfig.BuildType.DEBUG else CoreServicesConfig.BuildType.RELEASE,
                moEngageConfig = if (isMoEngageEnabled(application)) {
                    // An empty workspace id cannot reach this branch, since analytics-enabled
                    // requires a non-empty one and push is off.
                    MoEngageConfig(
                        workspaceId = getMoEngageWorkspaceId(application),
                        environment = if (isDebugBuild()) MoEngageConfig.Environment.STAGING else MoEngageConfig.Environment.PRODUCTION,
                        moEngageDataCenter = getMoEngageDataCenter(application),
                    )
                } else {
                    null
                },
            ),
        )

    private fun createNotificationChannels(application: Application) {
        // A null NotificationManager skips channel creation without failing initialise.
        val manager = application.getSystemService(NotificationManager::class.java) ?: return
        listOf(
            DefaultChannelConfigs.LATEST.config.channelId to "Latest news",
            DefaultChannelConfigs.EPAPER.config.channelId to "ePaper",
        ).forEach { (channelId, name) ->
            runCatching {
                // Each channel is created in its own runCatching, so a failure on one still lets
                // the other be created; creating an existing id again updates its name rather than
                // adding a second channel.
                manager.createNotificationChannel(
                    NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH),
                )
            }.onFailure { Log.e(TAG, "channel $channelId not created", it) }
        }
    }

    /**
     * The push id stored by the Dart side, or null when it is missing or empty.
     */
    fun getPushId(application: Application): String? =
        application
            .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getString("flutter.android_push_id", null)
            ?.takeIf { it.isNotEmpty() }

    /**
     * Missing and empty values both become an empty string, so callers test with isEmpty or
     * ifEmpty.
     */
    private fun getPrefString(application: Application, key: String): String =
        application
            .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getString(key, null)
            ?.takeIf { it.isNotEmpty() }
            .orEmpty()

    /**
     * A missing key reads as false, so MoEngage flags stay off until Dart writes them.
     */
    private fun getPrefBoolean(application: Application, key: String): Boolean =
        application
            .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getBoolean(key, false)

    private fun isMoEngageEnabled(application: Application): Boolean =
        isMoEngagePushEnabled(application) || isMoEngageAnalyticsEnabled(application)

    /**
     * Always false, so MoEngage push, in-app and the MoEngage FCM service stay disabled.
     */
    private fun isMoEngagePushEnabled(application: Application): Boolean = false

    // Analytics needs both the flag and a configured workspace id.
    private fun isMoEngageAnalyticsEnabled(application: Application): Boolean =
        getPrefBoolean(application, "flutter.solririo_moengage_analytics_enabled") &&
            getMoEngageWorkspaceId(application).isNotEmpty()

    /**
     * Empty when Dart has not stored a workspace id; isMoEngageAnalyticsEnabled then reports
     * false.
     */
    private fun getMoEngageWorkspaceId(application: Application): String =
        getPrefString(application, "flutter.solririo_moengage_workspace_id")

    /**
     * An empty or missing value becomes "dc1", which is also what logStatus prints.
     */
    private fun getDataCentre(application: Application): String =
        getPrefString(application, "flutter.solririo_moengage_data_center").ifEmpty { "dc1" }

    // Unknown values fall back to DC1.
    private fun getMoEngageDataCenter(application: Application): MoEngageConfig.MoEngageDataCenter =
        when (getDataCentre(application).lowercase()) {
            "dc1" -> MoEngageConfig.MoEngageDataCenter.DC1
            "dc2" -> MoEngageConfig.MoEngageDataCenter.DC2
            "dc3" -> MoEngageConfig.MoEngageDataCenter.DC3
            "dc4" -> MoEngageConfig.MoEngageDataCenter.DC4
            "dc5" -> MoEngageConfig.MoEngageDataCenter.DC5
            "dc6" -> MoEngageConfig.MoEngageDataCenter.DC6
            "dc101" -> MoEngageConfig.MoEngageDataCenter.DC101
            else -> MoEngageConfig.MoEngageDataCenter.DC1
        }

    /**
     * With push off this yields MoEngagePush.Disabled and an in-app Disabled built from the
     * application context; the workspace id is passed even when empty.
     */
    private fun buildMoEngageConfig(application: Application): ProviderConfig.MoEngageConfig {
        val pushEnabled = isMoEngagePushEnabled(application)
        val workspaceId = getMoEngageWorkspaceId(application)
        val pushConfig = MoEngagePushConfig()
        val push = if (pushEnabled) MoEngagePush.Enabled else MoEngagePush.Disabled
        val inApp = if (pushEnabled) {
            MoEngageInApp.Enabled(MoEngageInAppConfig())
        } else {
            MoEngageInApp.Disabled(application.applicationContext)
        }
        return ProviderConfig.MoEngageConfig(workspaceId, pushConfig, push, inApp)
    }

    /**
     * Empty when no OneSignal app id is stored; it is passed to OneSignalConfig as is.
     */
    private fun getOneSignalAppId(application: Application): String =
        getPrefString(application, "flutter.solririo_onesignal_app_id")

    /**
     * Resource ids from the app's R class, used for the small and large notification icons.
     */
    private fun buildNotificationConfig(): NotificationConfig = NotificationConfig(
        smallIcon = R.drawable.gcm_stat_sys,
        largeIcon = R.mipmap.ic_launcher,
    )

    /**
     * Fixed to PROD, so the logged pushApiEnv and the default base URL both come from
     * Environment.PROD.
     */
    private fun getEnvironment(): Environment = Environment.PROD

    /**
     * Read fresh from prefs on each call, so logStatus reports the current stored key, not a copy
     * taken at init.
     */
    private fun getPushApiKey(application: Application): String =
        getPrefString(application, "flutter.solririo_push_api_key")

    /**
     * Enables exactly one FCM messaging service: MoEngage's or Solririo's.
     */
    private fun setFcmEntryPoint(application: Application, useMoEngage: Boolean) {
        // "Enabled" maps to COMPONENT_ENABLED_STATE_DEFAULT, so the component goes back to its
        // manifest state instead of being forced on.
        fun setComponentEnabled(className: String, enabled: Boolean) = runCatching {
            val component = ComponentName(application, className)
            val state = if (enabled) {
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
            } else {
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            }
            val pm = application.packageManager
            // Skipping the write when the state already matches avoids a needless package-manager
            // update on every start.
            if (pm.getComponentEnabledSetting(component) != state) {
                // DONT_KILL_APP keeps the running process alive while the component state changes.
                pm.setComponentEnabledSetting(
                    component,
                    state,
                    PackageManager.DONT_KILL_APP,
                )
            }
        }.onFailure {
            // Failures are logged per component, so a failure on the MoEngage service still lets
            // the Solririo service be set.
            Log.e(TAG, "Could not set $className enabled=$enabled", it)
        }
        // useMoEngage and its negation go to the two services, so at most one of them is left
        // enabled when both writes succeed.
        setComponentEnabled("com.moengage.firebase.MoEFireBaseMessagingService", useMoEngage)
        setComponentEnabled("sg.com.selsadex.platform.android.solririo.services.FirebaseNotificationService", !useMoEngage)
        Log.i(TAG, "SOLRIRIO FCM entry point: ${if (useMoEngage) "MoEngage" else "Solririo"}")
    }

    /**
     * Logs only whether each secret or id is present and the device id length, so their values do
     * not reach the log.
     */
    private fun logStatus(application: Application, deviceId: String) {
        // For example, an empty OneSignal app id prints "onesignal=NO", while any non-empty value
        // prints "yes".
        fun yesNo(value: String): String = if (value.isNotEmpty()) "yes" else "NO"
        Log.i(
            TAG,
            "SOLRIRIO initialised" +
                " -- pushApiEnv=${getEnvironment().baseUrl}" +
                " pushApiKey=${yesNo(getPushApiKey(application))}/env-cache" +
                " onesignal=${yesNo(getOneSignalAppId(application))}/env-cache" +
                " moengage=${yesNo(getMoEngageWorkspaceId(application))}/env-cache" +
                " moengagePush=${isMoEngagePushEnabled(application)}" +
                " moengageAnalytics=${isMoEngageAnalyticsEnabled(application)}" +
                " dataCentre=${getDataCentre(application)}" +
                " projectCode=${ProjectCode.BT.code}" +
                " deviceIdLen=${deviceId.length}" +
                " flavour=production",
        )
    }
}
