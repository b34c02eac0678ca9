/*
 * Builds the login page URL for this flow and maps each environment to a static login host.
 * generateLoginUrl reads only the request data, so a host reaches the URL only through the
 * caller-supplied baseUrl.
 */
package sg.com.selsadex.platform.android.mysph.login.urlGenerator

import android.net.Uri
import sg.com.selsadex.platform.android.mysph.login.Environment

class LightBox2Utils : LightBoxUrlGenerator {

    /**
     * Represent the data necessary to generate the login page URL
     */
    data class LoginPageRequestData(
        val osVersion: String,
        val appVersion: String,
        val lightBox2PubId: String,
        val baseUrl: String,
        val deviceId: String,
    )

    override fun getLoginUrl(environment: Environment) = when (environment) {
        Environment.DEV -> "https://static.dev.idp.accounts.example"
        Environment.UAT -> "https://static.uat.idp.accounts.example"
        Environment.PROD -> "https://static.idp.accounts.example"
    }

    /**
     * Returns an empty string for every environment.
     */
    override fun getLogoutUrl(environment: Environment) = ""

    /**
     * Generate the login URL for the specified [loginPageRequestData].
     *
     * @param loginPageRequestData the request data.
     * @return the login URL.
     */
    fun generateLoginUrl(loginPageRequestData: LoginPageRequestData): String {
        // Any path and query already in baseUrl are kept. The new segments and parameters go after
        // them, and the scheme is forced to https, so an http base becomes https.
        val loginUri = Uri.parse(loginPageRequestData.baseUrl).buildUpon()

        // Append parameters
        loginUri.scheme("https")
            .appendEncodedPath("account-standalone")
            .appendEncodedPath("login")
            .appendQueryParameter("pubId", loginPageRequestData.lightBox2PubId)
            .appendQueryParameter("osVersion", loginPageRequestData.osVersion)
            .appendQueryParameter("appVersion", loginPageRequestData.appVersion)
            .appendQueryParameter("deviceId", loginPageRequestData.deviceId)

        return loginUri.build().toString()
    }

}
