package sg.com.selsadex.platform.android.mysph.login.urlGenerator

import android.net.Uri
import android.os.Build
import sg.com.selsadex.platform.android.mysph.login.Environment
import java.net.URLDecoder
import java.util.UUID

/**
 * Builds an OAuth2 authorize URL for login and wraps it in a signout URL as the fromURI redirect.
 */
class LightBox1Utils : LightBoxUrlGenerator {

    /**
     * Represent the data necessary to generate the login page URL
     */
    data class LoginPageRequestData(
        val webRedirectUrl: String,
        val pubName: String,
        val appVersion: String,
        val appId: String,
        val webLoginUrl: String,
        val webLogoutUrl: String,
        val webLoginAuthServer: String,
        val webLoginUrlClientId: String,
        val showSignUp: Boolean = false,
        val pageLanguage: String? = null,
        val sessionIdentifier: String? = null,
    )

    override fun getLoginUrl(environment: Environment) = when (environment) {
        Environment.DEV -> "https://dev-idp.accounts.example"
        Environment.UAT -> "https://uat-idp.accounts.example"
        Environment.PROD -> "https://idp.accounts.example"
    }

    override fun getLogoutUrl(environment: Environment) = when (environment) {
        // DEV has no signout host of its own here and shares the UAT endpoint.
        Environment.DEV, Environment.UAT -> "https://uat-idp.accounts.example/login/signout"
        Environment.PROD -> "https://idp.accounts.example/login/signout"
    }

    /**
     * Generate the login with logout URL for the specified [loginPageRequestData].
     *
     * @param loginPageRequestData the request data.
     * @return the login with logout URL.
     */
    fun generateLoginWithLogoutUrl(loginPageRequestData: LoginPageRequestData): String {
        val logoutUri = Uri.parse(loginPageRequestData.webLogoutUrl).buildUpon()

        val loginUrl = generateLoginUrl(loginPageRequestData)
        // Decoding first lets appendQueryParameter encode the login URL exactly once inside
        // fromURI, instead of double-encoding its already-escaped query.
        val encodedLoginUrl = URLDecoder.decode(loginUrl, "UTF-8")

        // The scheme is forced to https, whatever webLogoutUrl declares.
        logoutUri.scheme("https")
            .appendQueryParameter("fromURI", encodedLoginUrl)

        return logoutUri.build().toString()
    }

    /**
     * Generate the login URL for the specified [loginPageRequestData].
     *
     * @param loginPageRequestData the request data.
     * @return the login URL.
     */
    private fun generateLoginUrl(loginPageRequestData: LoginPageRequestData): String {
        // Each appendPath value is encoded as one segment, so a slash in webLoginAuthServer
        // becomes %2F rather than a new path level.
        val loginUri = Uri.parse(loginPageRequestData.webLoginUrl).buildUpon()

        // Build state param
        // One id serves as both the nonce and the id inside state.
        val sessionIdentifier = loginPageRequestData.sessionIdentifier ?: UUID.randomUUID().toString()
        val stateParamPrefix = getStatePrefix(loginPageRequestData.pubName)
        val stateParamSuffix = getStateSuffix(loginPageRequestData.copy(sessionIdentifier = sessionIdentifier))
        val androidVersion = Build.VERSION.SDK_INT
        // Example: pubName "ST" with no pageLanguage, appId "app", appVersion "1.0" and SDK 34
        // gives "st_online|en|<id>|android|app|1.0|34".
        val stateParam1 = stateParamPrefix + stateParamSuffix + "|android|" + loginPageRequestData.appId + "|" + loginPageRequestData.appVersion + "|" + androidVersion

        // The signup flag is added as one extra trailing segment.
        val stateParam = if (loginPageRequestData.showSignUp) {
            "$stateParam1|${STATE_PARAM_SIGNUP}"
        } else {
            stateParam1
        }

        // Append parameters
        loginUri.scheme("https")
            .appendPath("oauth2")
            .appendPath(loginPageRequestData.webLoginAuthServer)
            .appendPath("v1")
            .appendPath("authorize")
            .appendQueryParameter("client_id", loginPageRequestData.webLoginUrlClientId)
            .appendQueryParameter("redirect_uri", loginPageRequestData.webRedirectUrl)
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("state", stateParam)
            .appendQueryParameter("scope", "openid offline_access profile magw")
            .appendQueryParameter("nonce", sessionIdentifier)
            .appendQueryParameter("prompt", "login")
            .appendQueryParameter("appname", loginPageRequestData.pubName)

        return loginUri.build().toString()
    }

    /**
     * Get the language value for the specified [loginPageRequestData].
     *
     * @param loginPageRequestData the request data.
     * @return the language.
     */
    private fun getLanguage(loginPageRequestData: LoginPageRequestData): String {
        // An explicit pageLanguage wins. An unknown pubName yields an empty language, which leaves
        // an empty segment in state.
        return loginPageRequestData.pageLanguage
            ?: when (loginPageRequestData.pubName.lowercase()) {
                PUB_NAME_ZB -> "zh"
                PUB_NAME_BT -> "en"
                PUB_NAME_ST -> "en"
                PUB_NAME_BH -> "ms"
                PUB_NAME_RADIO -> "en"
                PUB_NAME_TM -> "ta"
                else -> ""
            }
    }

    /**
     * Get the state prefix value for the specified [pubName].
     *
     * @param pubName the pub name.
     * @return the state prefix value.
     */
    private fun getStatePrefix(pubName: String): String {
        // Matching ignores case. An unknown pubName gives an empty prefix, so state begins with
        // "|".
        return when (pubName.lowercase()) {
            PUB_NAME_ZB -> "zbs"
            PUB_NAME_BT -> "bts"
            PUB_NAME_ST -> "st_online"
            PUB_NAME_BH -> "bh_online"
            PUB_NAME_RADIO -> "awedio_online"
            PUB_NAME_TM -> "tm_online"
            else -> ""
        }
    }

    /**
     * Get the state suffix for the specified [loginPageRequestData].
     *
     * @param loginPageRequestData the request data.
     * @return the state suffix.
     */
    private fun getStateSuffix(loginPageRequestData: LoginPageRequestData): String {
        val suffix = StringBuilder()
        suffix.append("|")
        suffix.append(getLanguage(loginPageRequestData))
        suffix.append("|")
        suffix.append(loginPageRequestData.sessionIdentifier ?: UUID.randomUUID().toString())
        return suffix.toString()
    }

    /**
     * Pub names are lowercase because they are compared against pubName.lowercase().
     */
    companion object {
        private const val STATE_PARAM_SIGNUP = "signup"
        private const val PUB_NAME_ZB = "zb"
        private const val PUB_NAME_BT = "bt"
        private const val PUB_NAME_ST = "st"
        private const val PUB_NAME_BH = "bh"
        private const val PUB_NAME_RADIO = "radio"
        private const val PUB_NAME_TM = "tm"
    }
}
