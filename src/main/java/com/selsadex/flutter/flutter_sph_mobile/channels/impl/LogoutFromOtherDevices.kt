package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import com.selsadex.flutter.flutter_sph_mobile.exception.AuthChannelException
import sg.com.selsadex.platform.android.mysph.login.LoginManager
import sg.com.selsadex.platform.android.mysph.login.usecases.results.LogoutResult

internal suspend fun logoutFromOtherDevicesWork(
    sessionId: String?,
    deviceId: String?,
    callback: (Result<Boolean>) -> Unit,
    manager: LoginManager,
) {
    callback(runCatching {
        when (val result = manager.logoutDevice(sessionId.orEmpty(), deviceId.orEmpty())) {
            is LogoutResult.Success -> true
            is LogoutResult.Error ->
                throw AuthChannelException("LOGOUT_FROM_OTHER_DEVICE_FAILED", result.message ?: "Logout failed")
        }
    })
}
