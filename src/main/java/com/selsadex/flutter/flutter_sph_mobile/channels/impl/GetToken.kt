package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import sg.com.selsadex.platform.android.mysph.login.LoginManager

internal suspend fun getTokenWork(
    callback: (Result<String?>) -> Unit,
    manager: LoginManager,
) {
    // The stored JWT, or null when there is no login data.
    callback(runCatching { manager.getLoginData()?.token })
}
