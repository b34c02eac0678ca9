package sg.com.selsadex.platform.android.mysph.login.urlGenerator

import sg.com.selsadex.platform.android.mysph.login.LightBoxVersion
import sg.com.selsadex.platform.android.mysph.login.LoginConfig
import sg.com.selsadex.platform.android.mysph.login.LoginFlowConfig

/**
 * Builds the web login page URL for the lightbox version chosen in the flow config.
 */
internal object LoginPageUrlGenerator {
    fun generate(loginConfig: LoginConfig, loginFlowConfig: LoginFlowConfig): String {
        // LightBox1 gets logout, auth server and client id from loginConfig; LightBox2 takes its
        // pubname from the version's pubId instead of loginConfig.webLoginUrlPubName.
        return when(val version = loginFlowConfig.lightBoxVersion) {
            is LightBoxVersion.LightBox1 -> LightBox1Utils().generateLoginWithLogoutUrl(
                LightBox1Utils.LoginPageRequestData(
                    callbackUrl = loginConfig.loginRedirectUrl,
                    pubname = loginConfig.webLoginUrlPubName,
                    appVersionName = loginConfig.appVersion,
                    packageId = loginConfig.appPackageId,
                    loginUrl = LightBox1Utils().getLoginUrl(loginConfig.environment),
                    logoutUrl = LightBox1Utils().getLogoutUrl(loginConfig.environment),
                    authServerUrl = loginConfig.webLoginAuthServer,
                    clientId = loginConfig.webLoginUrlClientId,
                    showSignup = loginFlowConfig.showSignUp,
                )
            )
            is LightBoxVersion.LightBox2 -> {
                LightBox2Utils().generateLoginUrl(
                    requestData = LightBox2Utils.LoginPageRequestData(
                        deviceOSVersion = loginConfig.deviceOsVersion,
                        appVersionName = loginConfig.appVersion,
                        pubname = version.pubId,
                        loginUrl = LightBox2Utils().getLoginUrl(loginConfig.environment),
                        analyticsDeviceID = loginConfig.analyticsDeviceId
                    )
                )
            }
        }
    }
}
