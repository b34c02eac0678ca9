/*
 * Passes minTtlSeconds to getLiveJwtToken as a Duration in seconds and sends the token, or any
 * thrown exception as a failure, to the callback.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import kotlin.time.Duration.Companion.seconds

import sg.com.selsadex.platform.android.mysph.login.LoginManager

internal suspend fun getLiveJwtTokenWork(
    callback: (Result<String>) -> Unit,
    manager: LoginManager,
    minTtlSeconds: Long,
) {
    callback(runCatching {
        manager.getLiveJwtToken(minTtlSeconds.seconds)
    })
}
