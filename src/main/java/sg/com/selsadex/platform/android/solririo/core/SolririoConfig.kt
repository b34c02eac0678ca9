package sg.com.selsadex.platform.android.solririo.core

import coreservices.CoreServices
import sg.com.selsadex.platform.android.solririo.BuildConfig
import sg.com.selsadex.platform.android.solririo.core.models.NotificationChannelConfig
import sg.com.selsadex.platform.android.solririo.core.models.NotificationConfig
import sg.com.selsadex.platform.android.solririo.core.providers.ProviderConfig
import sg.com.selsadex.platform.android.solririo.listeners.AnalyticsListener
import sg.com.selsadex.platform.android.solririo.listeners.InAppListener
import sg.com.selsadex.platform.android.solririo.listeners.PushListener

/** Push API host of each backend environment. */
enum class Environment(val baseUrl: String) {
    UAT(BuildConfig.BAAS_BASE_URL_UAT),
    PROD(BuildConfig.BAAS_BASE_URL_PROD),
}

/** The publication whose topics the Push API serves. */
enum class ProjectCode(val code: String) {
    BT("bt"),
}

/** [baseUrl] is the Push API setting; it defaults to the [environment]'s host. */
data class SolririoBackendConfig(
    val environment: Environment,
    val apiKey: String,
    val projectCode: ProjectCode,
    val baseUrl: String = environment.baseUrl,
)

data class AppSettings(
    val deviceId: String,
    val isDebug: Boolean,
    val appVersion: String,
    val coreServices: CoreServices,
)

class SolririoConfig(
    val backend: SolririoBackendConfig,
    val app: AppSettings,
    val notificationChannel: NotificationChannelConfig,
    val notification: NotificationConfig,
    val firebase: ProviderConfig.FirebaseConfig,
    val oneSignal: ProviderConfig.OneSignalConfig,
    val moEngage: ProviderConfig.MoEngageConfig,
    val pushListener: PushListener,
    val analyticsListener: AnalyticsListener,
    val inAppListener: InAppListener,
)
