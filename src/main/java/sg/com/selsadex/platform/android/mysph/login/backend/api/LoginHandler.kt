/*
 * Backend-neutral contract for the login calls. The BaaS and IDPF builders both produce
 * implementations of it, and every call is a suspend function that returns a typed response
 * object.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api

import sg.com.selsadex.platform.android.mysph.login.backend.data.CheckDeviceResponse
import sg.com.selsadex.platform.android.mysph.login.backend.data.ExtendWithPurgeRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginResponse
import sg.com.selsadex.platform.android.mysph.login.backend.data.LogoutRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.LogoutResponse
import sg.com.selsadex.platform.android.mysph.login.backend.data.OAuthExtendSessionRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.OAuthLoginRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.ValidateTokenResponse

internal interface LoginHandler {
    suspend fun validateJwtToken(): ValidateTokenResponse
    suspend fun login(oAuthLoginRequest: OAuthLoginRequest): LoginResponse
    /**
     * logout, extendSession and extendWithPurge take the authorization string explicitly;
     * validateJwtToken, login and checkDevice take no credential argument.
     */
    suspend fun logout(authorization: String, logoutRequest: LogoutRequest): LogoutResponse
    suspend fun extendSession(authorization: String, extendSessionRequest: OAuthExtendSessionRequest): LoginResponse
    suspend fun checkDevice(): CheckDeviceResponse
    suspend fun extendWithPurge(
        authorization: String,
        extendWithPurgeRequest: ExtendWithPurgeRequest 
    ): LoginResponse
}
