/*
 * Builds a BaasLoginHandler that shares the given loginConfig, getting its API service from
 * serviceClient by the clientType in the handler config.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import sg.com.selsadex.platform.android.mysph.login.LoginConfig
import sg.com.selsadex.platform.android.mysph.login.backend.api.HandlerConfig
import sg.com.selsadex.platform.android.mysph.login.backend.api.LoginHandlerBuilder

/** Login handler builder for BAAS */
internal class BaasLoginHandlerBuilder(
    private val loginConfig: LoginConfig,
    private val serviceClient: BaasApiServiceClient
) : LoginHandlerBuilder() {

    /**
     * Each call returns a new handler; only the clientType of config is read.
     */
    override fun build(config: HandlerConfig): BaasLoginHandler = BaasLoginHandler(
        loginConfig = loginConfig,
        apiService = serviceClient.getOrCreateService(clientType = config.clientType)
    )
}
