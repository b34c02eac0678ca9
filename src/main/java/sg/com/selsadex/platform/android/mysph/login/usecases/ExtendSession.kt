package sg.com.selsadex.platform.android.mysph.login.usecases

import java.io.IOException
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.mysph.login.LoginConfig
import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl
import sg.com.selsadex.platform.android.mysph.login.backend.api.ClientType
import sg.com.selsadex.platform.android.mysph.login.backend.api.HandlerConfig
import sg.com.selsadex.platform.android.mysph.login.backend.api.LoginHandlerBuilder
import sg.com.selsadex.platform.android.mysph.login.backend.api.ResponseStatus
import sg.com.selsadex.platform.android.mysph.login.backend.data.IapOrder
import sg.com.selsadex.platform.android.mysph.login.backend.data.OAuthExtendSessionRequest
import sg.com.selsadex.platform.android.mysph.login.storage.CredentialStorage
import sg.com.selsadex.platform.android.mysph.login.usecases.results.ExtendSessionResult

/**
 * Renews the stored session with its refresh token and stores the new login data. It uses a client
 * without the JWT interceptor, so a 401 here is not handled by another renewal.
 */
class ExtendSession internal constructor(
    private val logger: AndroidLogger,
    private val credentialStorage: CredentialStorage,
    private val loginConfig: LoginConfig,
    private val loginHandlerBuilder: LoginHandlerBuilder,
) {
    constructor(logger: AndroidLogger) : this(
        logger, LoginManagerImpl.credentialStorage, LoginManagerImpl.loginConfig, LoginManagerImpl.loginHandlerBuilder
    )

    suspend fun execute(orderIds: List<String>? = null): ExtendSessionResult {
        val loginData = credentialStorage.getData() ?: return ExtendSessionResult.Error.NoLoginData
        if (loginData.mySPHRefreshToken.isEmpty()) return ExtendSessionResult.Error.NoJwtToken
        val request = OAuthExtendSessionRequest.make(
            loginConfig = loginConfig,
            refreshToken = loginData.mySPHRefreshToken,
            iapOrder = orderIds?.let { IapOrder(correlationId = it) },
        )
        val response = try {
            loginHandlerBuilder.build(HandlerConfig(ClientType.WITHOUT_JWT_REFRESH))
                .extendSession(loginData.token, request)
        } catch (e: IOException) {
            logger.tag(LOG_TAG).error(e, "Extend session failed")
            return ExtendSessionResult.Error.NetworkError(e.message ?: "Network error")
        }
        return when (response.status) {
            ResponseStatus.Ok -> response.data?.let {
                credentialStorage.setData(it)
                ExtendSessionResult.Success(it)
            } ?: ExtendSessionResult.Error.InvalidResponse
            ResponseStatus.ErrQuotaExceeded -> ExtendSessionResult.Error.QuotaExceeded
            ResponseStatus.ErrRefreshTokenExpired -> ExtendSessionResult.Error.RefreshTokenExpired
            ResponseStatus.ErrInvalidSession, ResponseStatus.ErrTokenExpired, ResponseStatus.ErrJwtMismatch ->
                ExtendSessionResult.Error.InvalidRequest(response.message.orEmpty(), response.code)
            else -> ExtendSessionResult.Error.Unhandled(response.message.orEmpty(), response.code)
        }
    }

    private companion object {
        const val LOG_TAG = "Login.ExtendSession"
    }
}
