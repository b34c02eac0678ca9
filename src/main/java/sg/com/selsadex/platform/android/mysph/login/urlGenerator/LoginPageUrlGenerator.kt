/*
 * Builds the login page URL as a string, choosing the request shape from the light box version in
 * the flow config. Version 1 passes redirect, publication, app, auth server, client id and sign-up
 * settings to LightBox1Utils, along with login and logout URLs for the environment. Version 2
 * passes the OS version, the app version, the version's own pub id, an environment base URL and
 * the analytics device id to LightBox2Utils.
 */
package sg.com.selsadex.platform.android.mysph.login.urlGenerator

import sg.com.selsadex.platform.android.mysph.login.LightBoxVersion
import sg.com.selsadex.platform.android.mysph.login.LoginConfig
import sg.com.selsadex.platform.android.mysph.login.LoginFlowConfig

internal object LoginPageUrlGenerator {
    fun generate(loginConfig: LoginConfig, loginFlowConfig: LoginFlowConfig): String {
        // The when has no else branch, so it must cover every LightBoxVersion case. Binding the
        // version lets the LightBox2 branch read pubId through a smart cast.
        return when(val version = loginFlowConfig.lightBoxVersion) {
            is LightBoxVersion.LightBox1 -> LightBox1Utils().generateLoginWithLogoutUrl(
                LightBox1Utils.LoginPageRequestData(
                    webRedirectUrl = loginConfig.loginRedirectUrl,
                    pubName = loginConfig.webLoginUrlPubName,
                    appVersion = loginConfig.appVersion,
                    appId = loginConfig.appPackageId,
                    webLoginUrl = LightBox1Utils().getLoginUrl(loginConfig.environment),
                    webLogoutUrl = LightBox1Utils().getLogoutUrl(loginConfig.environment),
                    webLoginAuthServer = loginConfig.webLoginAuthServer,
                    webLoginUrlClientId = loginConfig.webLoginUrlClientId,
                    showSignUp = loginFlowConfig.showSignUp,
                )
            )
            is LightBoxVersion.LightBox2 -> {
                // Only this branch reads pubId. The sign-up flag, redirect URL and client id are
                // not part of the version 2 request.
                LightBox2Utils().generateLoginUrl(
                    loginPageRequestData = LightBox2Utils.LoginPageRequestData(
                        osVersion = loginConfig.deviceOsVersion,
                        appVersion = loginConfig.appVersion,
                        lightBox2PubId = version.pubId,
                        baseUrl = LightBox2Utils().getLoginUrl(loginConfig.environment),
                        deviceId = loginConfig.analyticsDeviceId
                    )
                )
            }
        }
    }
}
