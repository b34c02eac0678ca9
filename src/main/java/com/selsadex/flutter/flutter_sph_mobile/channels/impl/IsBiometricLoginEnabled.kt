package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import sg.com.selsadex.platform.android.mysph.login.LoginManager

internal suspend fun isBiometricLoginEnabledWork(
    callback: (Result<Boolean>) -> Unit,
    manager: LoginManager,
) {
    callback(runCatching { manager.isBiometricLoginEnabled() })
}
