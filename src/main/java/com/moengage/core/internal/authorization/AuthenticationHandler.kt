package com.moengage.core.internal.authorization

import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.rest.NetworkAuthenticationData
import com.moengage.core.internal.rest.interceptor.RequestHandler

/**
 * Keeps count of an instance's calls the backend refused for their authorization, in a row; a
 * call that succeeds clears the count.
 */
internal class AuthenticationHandler(private val sdkInstance: SdkInstance) : RequestHandler {

    @Volatile
    var failureCount = 0
        private set

    fun resetFailureCount() {
        failureCount = 0
    }

    fun onAuthenticationFailure(authenticationData: NetworkAuthenticationData) {
        failureCount++
        sdkInstance.logger.log { "Core_AuthenticationHandler onAuthenticationFailure() : $failureCount, $authenticationData" }
    }
}

/** The key of the authentication handler among a request's handlers. */
internal const val AUTHENTICATION_HANDLER = "AuthenticationHandler"
