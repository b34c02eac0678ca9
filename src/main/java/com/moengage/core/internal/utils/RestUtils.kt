package com.moengage.core.internal.utils

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager
import com.moengage.core.internal.model.DeviceType
import com.moengage.core.config.DomainConfig
import com.moengage.core.internal.initialisation.InitConfig
import com.moengage.core.internal.lifecycle.ActivityLifecycleHandler
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.network.BaseRequest
import com.moengage.core.internal.preferences
import com.moengage.core.internal.rest.RequestBuilder
import com.moengage.core.internal.rest.RequestType
import com.moengage.core.internal.rest.interceptor.RequestHandler
import com.moengage.core.model.AccountMeta
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import java.util.UUID

fun currentMillis(): Long = System.currentTimeMillis()

object CoreUtils {
    /** The workspace [sdkInstance] belongs to. */
    @JvmStatic
    fun accountMetaForInstance(sdkInstance: SdkInstance): AccountMeta = AccountMeta(sdkInstance.instanceMeta.instanceId)

    /** A new id for one request. */
    @JvmStatic
    fun getRequestId(): String = UUID.randomUUID().toString()

    /** A TV by its UI mode, a tablet by its smallest width of 600dp, else a phone. */
    @JvmStatic
    fun getDeviceType(context: Context): DeviceType {
        val configuration = context.resources.configuration
        return when {
            configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION -> DeviceType.TV
            configuration.smallestScreenWidthDp >= 600 -> DeviceType.TABLET
            else -> DeviceType.MOBILE
        }
    }

    /** Whether the user lets the app post notifications. */
    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Whether the screen is in landscape. */
    @JvmStatic
    fun isLandscapeMode(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** Cancels the app's scheduled work tagged [tag]. */
    @JvmStatic
    fun cancelWork(context: Context, tag: String) {
        WorkManager.getInstance(context).cancelAllWorkByTag(tag)
    }

    /** The core SDK's version, as a number (13.1.0 is 130100). */
    @JvmStatic
    fun getSdkVersion(): Int = SDK_VERSION

    /** Whether the app's user is registered with [sdkInstance]. */
    @JvmStatic
    fun isUserRegistered(context: Context, sdkInstance: SdkInstance): Boolean =
        sdkInstance.coreRepository(context).isUserRegistered()

    /** Whether the app is in the foreground or the background. */
    @JvmStatic
    fun getAppState(): String = if (ActivityLifecycleHandler.isAppForeground()) "foreground" else "background"

    private const val SDK_VERSION = 130100
}

/** A duration in seconds as milliseconds. */
fun secondsToMillis(seconds: Long): Long = seconds * 1000

fun currentSeconds(): Long = currentMillis() / 1000

fun emptyJsonArray(): JsonArray = JsonArray(emptyList())

/** The JSON settings of the SDK's payloads: unknown keys are skipped, absent values are left out. */
fun getDefaultJsonSerializer(): Json = defaultJson

private val defaultJson = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
}

/** The backend's base address of [sdkInstance]: the base URL setting, else its data center's host. */
fun getBaseUriBuilder(sdkInstance: SdkInstance): Uri.Builder =
    Uri.parse(InitConfig.baseUrlOverride ?: "https://sdk-${sdkInstance.initConfig.dataCenter.value}.$SDK_BASE_DOMAIN/")
        .buildUpon()

private const val SDK_BASE_DOMAIN = "moengage.invalid"

/** [url] with the SDK's own base domain in its host swapped for the custom base domain, when one is set. */
fun getUrlWithMappedDomain(domainConfig: DomainConfig, url: String): String {
    val customBaseDomain = domainConfig.customBaseDomain
    val host = Uri.parse(url).host
    if (customBaseDomain.isBlank() || host == null || !host.endsWith(SDK_BASE_DOMAIN)) return url
    return url.replaceFirst(host, host.removeSuffix(SDK_BASE_DOMAIN) + customBaseDomain)
}

/** A request to [uri] carrying the workspace's app id header. */
fun getBaseRequestBuilder(
    uri: Uri,
    requestType: RequestType,
    sdkInstance: SdkInstance,
    encryptionKey: String?,
    interceptorHandlers: Map<String, RequestHandler>,
    @Suppress("UNUSED_PARAMETER") isAuthenticationRequest: Boolean = false,
): RequestBuilder = RequestBuilder(uri, requestType, encryptionKey, interceptorHandlers)
    .addHeader("MOE-APPKEY", sdkInstance.instanceMeta.instanceId)

/** The device's id for [sdkInstance], made and stored on first use. */
fun getDeviceUniqueId(context: Context, sdkInstance: SdkInstance): String {
    val preferences = sdkInstance.preferences(context)
    return preferences.getString(DEVICE_UNIQUE_ID_KEY, null) ?: UUID.randomUUID().toString().also {
        preferences.edit().putString(DEVICE_UNIQUE_ID_KEY, it).apply()
    }
}

fun getBaseRequest(context: Context, sdkInstance: SdkInstance): BaseRequest =
    BaseRequest(sdkInstance.instanceMeta.instanceId, getDeviceUniqueId(context, sdkInstance))

private const val DEVICE_UNIQUE_ID_KEY = "APP_UUID"

/** The query parameters every request of [sdkInstance] carries: the platform, the workspace and the device's id. */
fun getQueryParams(context: Context, sdkInstance: SdkInstance): JsonObjectBuilder = JsonObjectBuilder()
    .putString("os", "ANDROID")
    .putString("app_id", sdkInstance.instanceMeta.instanceId)
    .putString("unique_id", getDeviceUniqueId(context, sdkInstance))
