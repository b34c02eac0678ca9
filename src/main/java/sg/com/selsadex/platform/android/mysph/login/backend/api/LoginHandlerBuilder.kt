/*
 * Abstract step that turns a HandlerConfig into a LoginHandler.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api

internal abstract class LoginHandlerBuilder {
    abstract fun build(config: HandlerConfig = HandlerConfig()): LoginHandler
}
