/*
 * Fetches the devices logged in under the current session and sends them to the callback wrapped
 * in UserSessionData. An InvalidSession error maps to UNAUTHORIZED. Every other error result and
 * any thrown exception map to GET_CONNECTED_DEVICES_FAILED, so failures from this function arrive
 * as AuthChannelException.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import com.selsadex.flutter.flutter_sph_mobile.exception.AuthChannelException
import com.selsadex.flutter.flutter_sph_mobile.models.UserSessionData

import sg.com.selsadex.platform.android.mysph.login.LoginManager
import sg.com.selsadex.platform.android.mysph.login.usecases.results.GetDevicesResult

internal suspend fun getConnectedDevicesWork(
    manager: LoginManager,
    callback: (Result<UserSessionData>) -> Unit,
) {
    try {
        val result = manager.getLoggedInDevices()
        when (result) {
            is GetDevicesResult.Success -> {
                val devices = result.devices
                callback(Result.success(UserSessionData(devices)))
            }
            is GetDevicesResult.Error -> {
                // InvalidSession is one subtype of Error and is singled out here; any other Error
                // subtype falls to the generic code.
                if (result is GetDevicesResult.Error.InvalidSession) {
                    // The result's own message is used when present, otherwise a fixed fallback
                    // text.
                    callback(
                        Result.failure(
                            AuthChannelException(
                                code = "UNAUTHORIZED",
                                message = "${result.message ?: "Token is invalid or expired"}"
                            )
                        )
                    )
                } else {
                    callback(
                        Result.failure(
                            AuthChannelException(
                                code = "GET_CONNECTED_DEVICES_FAILED",
                                message = "${result.message ?: "Failed to retrieve connected devices"}"
                            )
                        )
                    )
                }
            }
        }
    } catch (e: Throwable) {
        // Thrown exceptions get the same code as error results, and only their message is kept,
        // not the exception itself.
        callback(
            Result.failure(
                AuthChannelException(
                    code = "GET_CONNECTED_DEVICES_FAILED",
                    message = "${e.message ?: "Unknown error"}"
                )
            )
        )
    }
}
