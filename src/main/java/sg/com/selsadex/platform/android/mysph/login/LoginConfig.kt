/*
 * Builds a LoginConfig from project settings, environment choices and device details. Callers hand
 * a CreationParameters bundle to the companion create, which first checks the redirect URL on
 * newer Android versions. It then asks a DeviceInfoProvider for the app version, device code, id,
 * name and OS details. The service code is reshaped into several fields, and the marketing consent
 * page is chosen by environment. After creation, deviceId, analyticsDeviceId and the two internal
 * defaults can still be reassigned.
 */
package sg.com.selsadex.platform.android.mysph.login

import android.content.Context
import android.os.Build
import deviceinfo.DefaultDeviceInfoProvider
import deviceinfo.DeviceInfoProvider
import sg.com.selsadex.platform.android.netrunner.UrlValidationResult
import sg.com.selsadex.platform.android.netrunner.isValidUrl

/**
 * String fields default to empty strings. The route, environment and login flow config have no
 * default and must always be supplied.
 */
data class LoginConfig(
    val appNameForLogin: String = "",
    val appVersion: String = "",
    val appPackageId: String = "",
    val appServiceCode: String = "",
    val deviceCode: String = "",
    var deviceId: String = "",
    var analyticsDeviceId: String = "",
    val deviceName: String = "",
    val deviceOsName: String = "",
    val deviceOsVersion: String = "",

    val loginRedirectUrl: String = "",

    val webLoginUrlPubName: String = "",
    val webLoginAuthServer: String = "",
    val webLoginUrlClientId: String = "",

    val webMarketingConsentUrl: String = "",

    val backendServiceRoute: BackendServiceRoute,
    val environment: Environment,
    internal var defaultLoginFlowConfig: LoginFlowConfig,

    internal var defaultUiConfig: UiConfig = UiConfig(),
) {

    /**
     * When concurrencyDeviceId is null, create falls back to the provider's own device id.
     */
    data class CreationParameters(
        val environment: Environment,
        val projectConfig: ProjectConfig,
        val analyticsDeviceId: String,
        val webLoginAuthServer: String,
        val webLoginUrlClientId: String,
        val backendServiceRoute: BackendServiceRoute,
        val defaultLoginFlowConfig: LoginFlowConfig,
        val defaultUiConfig: UiConfig,
        val concurrencyDeviceId: String? = null
    )

    companion object {
        /**
         * Worked example: serviceCode "Abc" gives appNameForLogin "ABC-Android", while
         * appServiceCode and webLoginUrlPubName both become "abc". The provider parameter can be
         * replaced to supply other device values.
         */
        fun create(
            context: Context,
            creationParameters: CreationParameters,
            deviceAndroidBuild: DeviceInfoProvider = DefaultDeviceInfoProvider()
        ): LoginConfig {
            // The check runs only on API level 31 (S) and above. On older versions, any redirect
            // string is accepted unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val redirectUrl = creationParameters.projectConfig.redirectUrl
                val urlValidationResult = redirectUrl.isValidUrl(strictMode = true)
                if (urlValidationResult != UrlValidationResult.Success) {
                    // Throwing here means no LoginConfig is built at all, so the caller must
                    // handle the exception.
                    throw IllegalArgumentException("Redirect URL must be a valid secure AppLink for Android 12 and above")
                }
            }
            // loginRedirectUrl keeps the redirect string exactly as given; only the service code
            // is case-adjusted.
            return LoginConfig(
                appNameForLogin = creationParameters.projectConfig.serviceCode.uppercase() + "-Android",
                appVersion = deviceAndroidBuild.getAppVersion(context = context),
                appPackageId = creationParameters.projectConfig.appPackageId,
                appServiceCode = creationParameters.projectConfig.serviceCode.lowercase(),
                deviceCode = deviceAndroidBuild.getDeviceCode(context = context),
                deviceId = creationParameters.concurrencyDeviceId ?: deviceAndroidBuild.getDeviceId(
                    context = context
                ),
                analyticsDeviceId = creationParameters.analyticsDeviceId,
                deviceName = deviceAndroidBuild.getDeviceName(),
                deviceOsName = deviceAndroidBuild.getDeviceOsName(),
                deviceOsVersion = deviceAndroidBuild.getDeviceOsVersion(),
                loginRedirectUrl = creationParameters.projectConfig.redirectUrl,
                webLoginUrlPubName = creationParameters.projectConfig.serviceCode.lowercase(),
                webLoginAuthServer = creationParameters.webLoginAuthServer,
                webLoginUrlClientId = creationParameters.webLoginUrlClientId,
                webMarketingConsentUrl = getMarketingConsentUrl(creationParameters.environment),
                backendServiceRoute = creationParameters.backendServiceRoute,
                environment = creationParameters.environment,
                defaultLoginFlowConfig = creationParameters.defaultLoginFlowConfig,
                defaultUiConfig = creationParameters.defaultUiConfig,
            )
        }

        private fun getMarketingConsentUrl(environment: Environment): String {
            // Because this when is used as an expression, a new Environment value without a branch
            // here would stop compiling.
            return when (environment) {
                Environment.DEV -> "https://dev-static.portal.example/portal/standalone/marketingConsent.html"
                Environment.UAT -> "https://uat-static.portal.example/portal/standalone/marketingConsent.html"
                Environment.PROD -> "https://static.portal.example/portal/standalone/marketingConsent.html"
            }
        }
    }
}
