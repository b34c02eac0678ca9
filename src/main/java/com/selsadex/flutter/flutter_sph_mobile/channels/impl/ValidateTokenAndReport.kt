/*
 * Validates the stored JWT for the given activity and reports the outcome to a callback as
 * Result<Unit>, turning each non-valid outcome into an AuthChannelException with a fixed code.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import androidx.activity.ComponentActivity
import com.selsadex.flutter.flutter_sph_mobile.exception.AuthChannelException
import sg.com.selsadex.platform.android.mysph.login.LoginManager
import sg.com.selsadex.platform.android.mysph.login.usecases.results.JwtValidateResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.ValidateNotRequiredReasons

internal suspend fun LoginManager.validateTokenAndReport(
    context: ComponentActivity,
    reporter: (Result<Unit>) -> Unit,
) {
    runCatching {
        // Only the returned JwtValidateResult decides what is reported; the trailing lambda given
        // to validateJwtToken is empty.
        reporter(
            when (val result = this.validateJwtToken(context) {}) {
                is JwtValidateResult.ValidToken -> Result.success(Unit)
                is JwtValidateResult.InvalidToken -> Result.failure(AuthChannelException("INVALID_REFRESH_TOKEN", result.message))
                is JwtValidateResult.ErrorUnhandled -> Result.failure(AuthChannelException("UNHANDLED_EXCEPTION", result.message))
                is JwtValidateResult.ValidateNotRequired -> {
                    // When validation is skipped, a missing token counts as success, while a
                    // logged-out user or missing login data is reported as a failure with its own
                    // code.
                    when (result.reason) {
                        ValidateNotRequiredReasons.USER_LOGGED_OUT -> Result.failure(AuthChannelException("USER_LOGGED_OUT", "The user is logged out."))
                        ValidateNotRequiredReasons.NO_TOKEN -> Result.success(Unit)
                        ValidateNotRequiredReasons.NO_LOGIN_DATA -> Result.failure(AuthChannelException("NO_LOGIN_DATA", "No login data available."))
                    }
                }
            }
        )
    }.onFailure {
        // Anything thrown above, including by the reporter, is reported as a failure.
        reporter(Result.failure(it))
    }
}
