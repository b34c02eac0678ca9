/*
 * Inspects the response already attached to the request on the chain, and then passes that same
 * request on to the next step. A success resets the authentication handler's failure count. A 401
 * or 403 failure that carries the auth-error header passes any attached authentication data to the
 * handler. Any other response, or no response at all, is only logged.
 */
package com.moengage.core.internal.rest.interceptor

import com.moengage.core.internal.authorization.AuthenticationHandler
import com.moengage.core.internal.rest.InterceptorResponse
import com.moengage.core.internal.rest.NetworkAuthenticationData
import com.moengage.core.internal.rest.NetworkResponse
import com.moengage.core.internal.rest.ResponseFailure
import com.moengage.core.internal.rest.ResponseSuccess
import java.security.InvalidKeyException

internal class AuthorizationFailureInterceptor(
    private val authenticationHandler: AuthenticationHandler
) : Interceptor {

    private val tag = "Core_RestClient_AuthorizationFailureInterceptor"

    @Throws(InvalidKeyException::class)
    override fun intercept(chain: Chain): InterceptorResponse {

        chain.debugLog(tag, "intercept(): Will Retry to authorize request if required ")

        when (val response: NetworkResponse? = chain.interceptorRequest().response) {
            is ResponseSuccess -> authenticationHandler.resetFailureCount()
            is ResponseFailure -> {
                val acceptedCode = arrayOf(401, 403)
                // Both tests must hold: for example, a 401 without the header, or a 500 with it,
                // reports nothing.
                if (acceptedCode.contains(response.errorCode) &&
                    response.responseHeaders.containsKey("MOENGAGE-AUTH-ERROR-CODE")
                ) {
                    chain.debugLog(
                        tag, "intercept(): API Unauthorised response, " +
                            "try to authorize device"
                    )
                    // A failure without authentication data is skipped, so the handler is told
                    // only when there is data to act on.
                    response.authenticationData?.let { authenticationData: NetworkAuthenticationData ->
                        authenticationHandler.onAuthenticationFailure(authenticationData)
                    }
                }
            }
            else -> chain.debugLog(tag, "intercept(): API Unknown response")
        }

        return chain.proceed(chain.interceptorRequest())
    }
}
