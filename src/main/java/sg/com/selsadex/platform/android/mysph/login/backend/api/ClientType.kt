/*
 * Client variants a HandlerConfig can request when a handler is built.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api

enum class ClientType {
    DEFAULT,
    WITHOUT_JWT_REFRESH
}
