/*
 * Adapts the shared login handler contract to the BAAS service: each override turns the shared
 * request into its BAAS form, awaits the matching suspend call on apiService, then maps the raw
 * reply first to a BAAS response type and then to the shared response type. The class keeps no
 * state beyond its two constructor references, and loginConfig is also handed to
 * AbstractLoginHandler. Nothing here catches exceptions, so any failure from apiService or a
 * mapper reaches the caller unchanged.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import sg.com.selsadex.platform.android.mysph.login.LoginConfig
import sg.com.selsadex.platform.android.mysph.login.backend.api.AbstractLoginHandler
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.extensions.toCheckDeviceResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.extensions.toLoginResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.extensions.toLogoutResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.extensions.toValidateTokenResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.extensions.toBaasCheckDeviceResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.extensions.toBaasExtendSessionRequest
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.extensions.toBaasExtendWithPurgeRequest
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.extensions.toBaasLoginRequest
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.extensions.toBaasLogoutRequest
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.extensions.toBaasLoginResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.extensions.toBaasLogoutResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.extensions.toBaasValidateTokenResponse
import sg.com.selsadex.platform.android.mysph.login.backend.data.CheckDeviceResponse
import sg.com.selsadex.platform.android.mysph.login.backend.data.ExtendWithPurgeRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginResponse
import sg.com.selsadex.platform.android.mysph.login.backend.data.LogoutRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.LogoutResponse
import sg.com.selsadex.platform.android.mysph.login.backend.data.OAuthExtendSessionRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.OAuthLoginRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.ValidateTokenResponse

/** Login Handler implementation communicating with BAAS */
internal class BaasLoginHandler(
    private val loginConfig: LoginConfig,
    private val apiService: BaasApiService
) : AbstractLoginHandler(loginConfig = loginConfig) {

    /**
     * The authorization string goes to the service as given and only the request body is
     * converted; the reply needs two mapping steps because the BAAS response type sits between the
     * raw reply and LoginResponse.
     */
    override suspend fun extendSession(
        authorization: String,
        extendSessionRequest: OAuthExtendSessionRequest
    ): LoginResponse = apiService.extendSession(
        authorization,
        extendSessionRequest.toBaasExtendSessionRequest()
    ).run {
        this.toBaasLoginResponse().toLoginResponse()
    }

    /**
     * Same shape as extendSession, differing only in the request converter and the service call,
     * and it also yields a LoginResponse.
     */
    override suspend fun extendWithPurge(
        authorization: String,
        extendWithPurgeRequest: ExtendWithPurgeRequest
    ): LoginResponse = apiService.extendWithPurge(
        authorization,
        extendWithPurgeRequest.toBaasExtendWithPurgeRequest()
    ).run {
        this.toBaasLoginResponse().toLoginResponse()
    }

    /**
     * Takes no input and passes nothing to the service; the reply still goes through the BAAS
     * check-device type before becoming CheckDeviceResponse.
     */
    override suspend fun checkDevice(): CheckDeviceResponse = apiService.checkDevice().run {
        this.toBaasCheckDeviceResponse().toCheckDeviceResponse()
    }

    /**
     * Unlike the session calls, login sends no authorization string, only the converted request.
     */
    override suspend fun login(oAuthLoginRequest: OAuthLoginRequest): LoginResponse = apiService.login(
        oAuthLoginRequest.toBaasLoginRequest()
    ).run {
        this.toBaasLoginResponse().toLoginResponse()
    }

    /**
     * Returns LogoutResponse rather than LoginResponse, through the BAAS logout mapping.
     */
    override suspend fun logout(authorization: String, logoutRequest: LogoutRequest): LogoutResponse =
        apiService.logout(
            authorization,
            logoutRequest.toBaasLogoutRequest()
        ).run {
            this.toBaasLogoutResponse().toLogoutResponse()
        }

    /**
     * Like checkDevice, sends nothing and only maps the reply.
     */
    override suspend fun validateJwtToken(): ValidateTokenResponse =
        apiService.validateJwtToken().run {
            this.toBaasValidateTokenResponse().toValidateTokenResponse()
        }
}
