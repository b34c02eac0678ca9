package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import com.selsadex.flutter.flutter_sph_mobile.exception.AuthChannelException
import sg.com.selsadex.platform.android.mysph.login.LoginManager
import sg.com.selsadex.platform.android.mysph.login.usecases.results.LogoutResult

internal suspend fun logoutWork(
    manager: LoginManager,
    callback: (Result<Boolean>) -> Unit,
) {
    callback(runCatching {
        when (val result = manager.logout()) {
            is LogoutResult.Success -> true
            is LogoutResult.Error -> throw AuthChannelException("LOGOUT_FAILED", result.message ?: "Logout failed")
        }
    })
}
