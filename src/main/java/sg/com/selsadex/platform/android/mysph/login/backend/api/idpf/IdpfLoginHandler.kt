/*
 * Runs each login-handler operation against the IDPF API as a three-step pipeline. The shared
 * request is converted to an IDPF request, sent with the suspending apiService call, and the reply
 * is turned first into an IDPF body (toIdpf…Response) and then into the shared model. Login,
 * extendSession and extendWithPurge all go through toIdpfLoginResponse and toLoginResponse, so
 * they yield the same LoginResponse shape. The handler holds no mutable state: it keeps only the
 * apiService and hands loginConfig to AbstractLoginHandler.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.idpf

import sg.com.selsadex.platform.android.mysph.login.LoginConfig
import sg.com.selsadex.platform.android.mysph.login.backend.api.AbstractLoginHandler
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.extensions.toCheckDeviceResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.extensions.toIdpfCheckDeviceResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.extensions.toIdpfExtendSessionRequest
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.extensions.toIdpfExtendWithPurgeRequest
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.extensions.toIdpfLoginRequest
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.extensions.toIdpfLoginResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.extensions.toIdpfLogoutRequest
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.extensions.toIdpfLogoutResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.extensions.toIdpfValidateTokenResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.extensions.toLoginResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.extensions.toLogoutResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.extensions.toValidateTokenResponse
import sg.com.selsadex.platform.android.mysph.login.backend.data.CheckDeviceResponse
import sg.com.selsadex.platform.android.mysph.login.backend.data.ExtendWithPurgeRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginResponse
import sg.com.selsadex.platform.android.mysph.login.backend.data.LogoutRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.LogoutResponse
import sg.com.selsadex.platform.android.mysph.login.backend.data.OAuthExtendSessionRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.OAuthLoginRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.ValidateTokenResponse

/** Login Handler implementation communicating with IDPF, in the same two steps as BaasLoginHandler. */
internal class IdpfLoginHandler(
    loginConfig: LoginConfig,
    private val apiService: IdpfApiService
) : AbstractLoginHandler(loginConfig = loginConfig) {

    /**
     * Login sends no authorization string; only the converted request body goes out.
     */
    override suspend fun login(oAuthLoginRequest: OAuthLoginRequest): LoginResponse =
        apiService.login(oAuthLoginRequest.toIdpfLoginRequest()).toIdpfLoginResponse().toLoginResponse()

    /**
     * The authorization string is passed to the service unchanged, next to a body holding
     * deviceId, revokeToken and sessionId.
     */
    override suspend fun logout(authorization: String, logoutRequest: LogoutRequest): LogoutResponse =
        apiService.logout(authorization, logoutRequest.toIdpfLogoutRequest()).toIdpfLogoutResponse().toLogoutResponse()

    /**
     * The reply is read exactly like a login reply, so callers handle a refreshed session the same
     * way as a fresh login.
     */
    override suspend fun extendSession(
        authorization: String,
        extendSessionRequest: OAuthExtendSessionRequest
    ): LoginResponse = apiService.extendSession(authorization, extendSessionRequest.toIdpfExtendSessionRequest())
        .toIdpfLoginResponse().toLoginResponse()

    /**
     * Nothing from the caller is sent here, because the handler passes no arguments to
     * apiService.checkDevice.
     */
    override suspend fun checkDevice(): CheckDeviceResponse =
        apiService.checkDevice().toIdpfCheckDeviceResponse().toCheckDeviceResponse()

    /**
     * The session list is converted in order, and a missing in-app order is sent as null, not as
     * an empty string.
     */
    override suspend fun extendWithPurge(
        authorization: String,
        extendWithPurgeRequest: ExtendWithPurgeRequest
    ): LoginResponse = apiService.extendWithPurge(authorization, extendWithPurgeRequest.toIdpfExtendWithPurgeRequest())
        .toIdpfLoginResponse().toLoginResponse()

    /**
     * Like checkDevice, this method takes no input. A missing validJwt in the reply ends up as
     * false in the shared model.
     */
    override suspend fun validateJwtToken(): ValidateTokenResponse =
        apiService.validateJwtToken().toIdpfValidateTokenResponse().toValidateTokenResponse()
}
