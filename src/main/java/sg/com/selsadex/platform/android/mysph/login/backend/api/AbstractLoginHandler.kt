/*
 * Base for LoginHandler implementations; keeps the LoginConfig private and adds no behaviour.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api

import sg.com.selsadex.platform.android.mysph.login.LoginConfig

abstract class AbstractLoginHandler (
    private val loginConfig: LoginConfig
) : LoginHandler {
}
