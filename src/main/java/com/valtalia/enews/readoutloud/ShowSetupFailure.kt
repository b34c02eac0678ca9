/*
 * Suspends two seconds, then hides the player's loading indicator and shows a fixed
 * initialization-failure error, so it must run inside a coroutine.
 */
package com.valtalia.enews.readoutloud

import kotlinx.coroutines.delay

@Suppress(
    "ktlint:standard:max-line-length",
    "ktlint:standard:function-naming",
    "ktlint:standard:property-naming",
    "ktlint:standard:max-line-length",
    "ktlint:standard:indent",
)
internal suspend fun ReadoutLoudPlayer.`ShowSetupFailure`() {
    delay(2000L)
    this.hideLoading()
    this.showError("Failed to initialize the player. Please try again later.")
}
