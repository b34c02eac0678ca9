/*
 * Chooses the backend from the LoginConfig route and wires a matching API client into a builder.
 * Both branches pass the same interceptor, route base URL, route API key and logging flag. The two
 * backends therefore differ only in their client and builder classes.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api

import okhttp3.Interceptor
import sg.com.selsadex.platform.android.mysph.login.BackendServiceRoute
import sg.com.selsadex.platform.android.mysph.login.LoginConfig
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasApiServiceClientImpl
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasLoginHandlerBuilder
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.IdpfApiServiceClientImpl
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.IdpfLoginHandlerBuilder

/**
 *
 * Factory class to create a [LoginHandlerBuilder] based on the provided [LoginConfig].
 *
 */
internal class LoginHandlerBuilderFactory {

    fun createLoginHandlerBuilder(
        jwtTokenInterceptor: Interceptor,
        loginConfig: LoginConfig,
        enableLogger: Boolean = true
    ): LoginHandlerBuilder {
        // A when expression must be exhaustive, so BAAS and IDPF cover every BackendServiceRoute.
        // Adding a route variant stops this from compiling until it gets a branch.
        return when (val route = loginConfig.backendServiceRoute) {
            is BackendServiceRoute.BAAS -> {
                val apiService = BaasApiServiceClientImpl(
                    baseUrl = route.baseUrl,
                    xApiKey = route.apiKey,
                    jwtTokenInterceptor = jwtTokenInterceptor,
                    enableLogger = enableLogger
                )
                // The builder receives the client now; no handler exists until build is called.
                BaasLoginHandlerBuilder(loginConfig, apiService)
            }
            is BackendServiceRoute.IDPF -> {
                val apiService = IdpfApiServiceClientImpl(
                    baseUrl = route.baseUrl,
                    xApiKey = route.apiKey,
                    jwtTokenInterceptor = jwtTokenInterceptor,
                    enableLogger = enableLogger
                )
                IdpfLoginHandlerBuilder(loginConfig, apiService)
            }
        }
    }
}
