/*
 * Reports whether stored login data says the user is logged in. No data counts as false, and
 * exceptions become failures.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import sg.com.selsadex.platform.android.mysph.login.LoginManager

internal suspend fun getIsLoggedInWork(
    callback: (Result<Boolean>) -> Unit,
    manager: LoginManager,
) {
    callback(runCatching {
        manager.getLoginData()?.isLoggedIn() ?: false
    })
}
