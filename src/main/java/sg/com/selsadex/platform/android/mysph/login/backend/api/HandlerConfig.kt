/*
 * Options passed to LoginHandlerBuilder.build; the client type defaults to DEFAULT.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api

internal data class HandlerConfig(
    val clientType: ClientType = ClientType.DEFAULT,
)
