/*
 * Sends the fixed string "strong" when biometric hardware is supported, otherwise a failure. It is
 * not suspend, so it needs no coroutine.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import sg.com.selsadex.platform.android.mysph.login.LoginManager

internal fun getSupportedBiometricTypeWork(
    callback: (Result<String>) -> Unit,
    manager: LoginManager,
) {
    val result = if (manager.isBiometricHardwareSupported()) {
        Result.success("strong")
    } else {
        Result.failure(Exception("Biometric not supported"))
    }

    callback(result)
}
