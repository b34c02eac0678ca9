/*
 * Adds the stored JWT as a Bearer Authorization header to OkHttp requests when the user is logged
 * in or the URL contains "extendsession". Requests that need no token, or that run while no token
 * is stored, pass through unchanged. A 401 reply is passed to the unauthorized handler, whose
 * result is returned instead.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.interceptors

import java.net.HttpURLConnection
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import sg.com.selsadex.platform.android.mysph.login.backend.usecase.HttpResponseHandler
import sg.com.selsadex.platform.android.mysph.login.storage.CredentialStorage

/**
 * An [Interceptor] that inserts the current [LoginData] as an authentication header.
 */
class JwtTokenInterceptor(
    private val credentialStorage: CredentialStorage = LoginManagerImpl.credentialStorage,
    private val unauthorizedHandler: HttpResponseHandler,
) : Interceptor {

    /**
     * Held across proceed and the 401 handling, so concurrent requests through one instance run
     * one after another.
     */
    private val mutex = Mutex()

    private fun isLoggedOutBiometricUser(request: Request): Boolean {
        return request.url.toString().contains("extendsession", ignoreCase = true)
    }

    private fun shouldInsertJwt(loginData: LoginData, request: Request): Boolean {
        return isLoggedOutBiometricUser(request) || loginData.isLoggedIn()
    }

    override fun intercept(chain: Interceptor.Chain): Response = runBlocking {
        mutex.withLock {
            val request = chain.request()
            // A null flow value falls back to a default LoginData, which goes through the same
            // checks.
            val loginData = credentialStorage.getLoginDataFlow().value ?: LoginData()
            if (!shouldInsertJwt(loginData, request)) {
                return@runBlocking chain.proceed(request)
            }

            if(loginData.token.isNotEmpty()) {
                val authenticatedRequest = request
                    .newBuilder()
                    .apply {
                        // An Authorization header the caller already set is kept rather than
                        // replaced.
                        if(request.header("Authorization").isNullOrEmpty()) {
                            addHeader("Authorization", "Bearer ${loginData.token}")
                        }
                    }
                    .build()

                val response = chain.proceed(authenticatedRequest)

                if (response.code != HttpURLConnection.HTTP_UNAUTHORIZED) {
                    return@runBlocking response
                }

                // As the last expression inside withLock, the handler's result becomes the value
                // that intercept returns.
                unauthorizedHandler.handle(chain, response)
            } else {
                return@runBlocking chain.proceed(request)
            }
        }
    }
}
