package sg.com.selsadex.platform.android.mysph.login.backend.usecase

import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import sg.com.selsadex.platform.android.mysph.login.usecases.ExtendSession
import sg.com.selsadex.platform.android.mysph.login.usecases.results.ExtendSessionResult

/**
 * On a 401 the session is extended (through a client without the JWT interceptor) and the request
 * is sent once more with the new token; when the session cannot be extended the 401 stays.
 */
internal class RenewTokenResponseHandler(
    private val extendSession: () -> ExtendSession,
) : HttpResponseHandler {
    override fun handle(chain: Interceptor.Chain, response: Response): Response {
        val result = runBlocking { extendSession().execute() }
        if (result !is ExtendSessionResult.Success) return response
        response.close()
        val retried = chain.request().newBuilder()
            .header("Authorization", "Bearer ${result.loginData.token}")
            .build()
        return chain.proceed(retried)
    }
}
