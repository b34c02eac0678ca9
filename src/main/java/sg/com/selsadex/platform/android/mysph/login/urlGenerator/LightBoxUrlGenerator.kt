/*
 * Maps each Environment to a login URL string and a logout URL string.
 */
package sg.com.selsadex.platform.android.mysph.login.urlGenerator

import sg.com.selsadex.platform.android.mysph.login.Environment

interface LightBoxUrlGenerator {
    fun getLoginUrl(environment: Environment): String
    fun getLogoutUrl(environment: Environment): String
}
