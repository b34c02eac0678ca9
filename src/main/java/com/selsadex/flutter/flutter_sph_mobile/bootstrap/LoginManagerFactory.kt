package com.selsadex.flutter.flutter_sph_mobile.bootstrap

import com.selsadex.flutter.flutter_sph_mobile.listener.GlobalLoginAnalyticsListener
import android.content.Context
import com.ps.bt.R
import com.selsadex.flutter.flutter_sph_mobile.ui.theme.LoginThemeProvider
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.mysph.login.BackendServiceRoute
import sg.com.selsadex.platform.android.mysph.login.Environment
import sg.com.selsadex.platform.android.mysph.login.LightBoxVersion
import sg.com.selsadex.platform.android.mysph.login.LoginConfig
import sg.com.selsadex.platform.android.mysph.login.LoginFlowConfig
import sg.com.selsadex.platform.android.mysph.login.LoginManager
import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl
import sg.com.selsadex.platform.android.mysph.login.ProjectConfig
import sg.com.selsadex.platform.android.mysph.login.UiConfig
import sg.com.selsadex.platform.android.mysph.login.ui.screen.defaultQuotaExceededScreenConfig
import sg.com.selsadex.platform.android.mysph.login.views.biometric.BiometricDialogFactory

/**
 * Builds the app's LoginManager: IDPF backend (base URL and redirect URL from the app's settings),
 * the pub's LightBox2 login page, and the app's quota-exceeded image.
 */
object LoginManagerFactory {

    data class Params(
        val context: Context,
        val appName: String,
        val pubId: String,
        val serviceCode: String,
        val clientId: String,
        val idpfApiKey: String,
        val enableBiometricLogin: Boolean = false,
        val biometricsDialogFactory: BiometricDialogFactory,
        val loginThemeProvider: LoginThemeProvider,
        val pushId: String? = null,
        val deviceId: String,
        val legacyAuthAttributes: Map<String, Any>? = null,
        val isLandingActivity: Boolean = false,
        val idpfBaseUrl: String = context.getString(R.string.mysph_idpf_base_url),
    )

    fun build(params: Params): LoginManager {
        val context = params.context.applicationContext
        val loginConfig = LoginConfig.create(
            context,
            LoginConfig.CreationParameters(
                environment = Environment.PROD,
                projectConfig = ProjectConfig(
                    serviceCode = params.serviceCode,
                    appPackageId = context.packageName,
                    redirectUrl = context.getString(R.string.mysph_redirect_url),
                ),
                analyticsDeviceId = params.pushId.orEmpty(),
                webLoginAuthServer = "",
                webLoginUrlClientId = params.clientId,
                backendServiceRoute = BackendServiceRoute.IDPF(params.idpfBaseUrl, params.idpfApiKey),
                defaultLoginFlowConfig = LoginFlowConfig(lightBoxVersion = LightBoxVersion.LightBox2(params.pubId)),
                defaultUiConfig = UiConfig(
                    defaultQuotaExceededScreenConfig().copy(image = ComposableSingletons.`lambda-425248047`)
                ),
                concurrencyDeviceId = params.deviceId.ifBlank { null },
            ),
        )
        return LoginManagerImpl(
            context = context,
            loginConfig = loginConfig,
            biometricDialogFactory = params.biometricsDialogFactory,
            logger = TimberLogger(),
        ).apply { setAnalyticsLogger(GlobalLoginAnalyticsListener()) }
    }
}
