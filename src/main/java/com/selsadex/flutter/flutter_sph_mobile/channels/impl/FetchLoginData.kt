/*
 * Reads the stored login data and reports it to the callback in one of three ways. With nothing
 * stored it sends a null success, with logged-in data it sends that data, and otherwise it sends a
 * LOGIN_FAILED AuthChannelException. Thrown exceptions become failures unchanged.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import com.selsadex.flutter.flutter_sph_mobile.exception.AuthChannelException

import sg.com.selsadex.platform.android.mysph.login.LoginManager
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData

internal suspend fun fetchLoginDataWork(
    manager: LoginManager,
    callback: (Result<LoginData?>) -> Unit,
) {
    try {
        when (val result = manager.getLoginData()) {
            null -> {
                // Handle no login data case
                callback(Result.success(null))
            }

            else -> {
                // Handle successful login data retrieval
                if (result.isLoggedIn()) {
                    callback(Result.success(result))
                } else {
                    // Data that exists but is not logged in counts as an error, not a null
                    // success, so callers can tell an absent session from an inactive one.
                    callback(
                        Result.failure(
                            AuthChannelException(
                                code = "LOGIN_FAILED",
                                message = "Failed to login user"
                            )
                        )
                    )
                }
            }
        }
    } catch (e: Throwable) {
        callback(Result.failure(e))
    }
}
