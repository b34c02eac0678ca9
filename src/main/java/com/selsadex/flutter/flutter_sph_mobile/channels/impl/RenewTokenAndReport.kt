/*
 * Extends the session on a LoginManager and passes the outcome to a callback as a Result: login
 * data on success, or an AuthChannelException with a fixed error code and a message when
 * extendSession returns an error.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import com.selsadex.flutter.flutter_sph_mobile.exception.AuthChannelException
import sg.com.selsadex.platform.android.mysph.login.LoginManager
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import sg.com.selsadex.platform.android.mysph.login.usecases.results.ExtendSessionResult

internal suspend fun LoginManager.renewTokenAndReport(
    reporter: (Result<LoginData>) -> Unit,
) {
    runCatching {
        when (val renewToken = extendSession()) {
            is ExtendSessionResult.Success -> {
                reporter(Result.success(renewToken.loginData))
            }
            is ExtendSessionResult.Error -> {
                // Each known error subtype maps to a fixed code string; refresh-token expiry is
                // reported as INVALID_REFRESH_TOKEN, and any other subtype as UNHANDLED_EXCEPTION.
                val code = when (renewToken) {
                    is ExtendSessionResult.Error.InvalidRequest -> "INVALID_REQUEST"
                    is ExtendSessionResult.Error.InvalidResponse -> "INVALID_RESPONSE"
                    is ExtendSessionResult.Error.NoLoginData -> "NO_LOGIN_DATA"
                    is ExtendSessionResult.Error.NoJwtToken -> "NO_JWT_TOKEN"
                    is ExtendSessionResult.Error.QuotaExceeded -> "QUOTA_EXCEEDED"
                    is ExtendSessionResult.Error.RefreshTokenExpired -> "INVALID_REFRESH_TOKEN"
                    else -> "UNHANDLED_EXCEPTION"
                }
                // A null or blank message falls back to the error's class name, for example
                // QuotaExceeded, and then to a generic text if that name is null.
                val message = renewToken.message?.takeUnless { it.isBlank() }
                    ?: renewToken::class.simpleName
                    ?: "Renew token failed"
                reporter(Result.failure(AuthChannelException(code, message)))
            }
        }
    }.onFailure {
        // Anything thrown above, including by the reporter, is reported as a failure.
        reporter(Result.failure(it))
    }
}
