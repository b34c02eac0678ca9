/*
 * Refreshes the readout player's view using its current state and an empty text string.
 */
package com.valtalia.enews.readoutloud

@Suppress(
    "ktlint:standard:max-line-length",
    "ktlint:standard:function-naming",
    "ktlint:standard:property-naming",
    "ktlint:standard:max-line-length",
    "ktlint:standard:indent",
)
internal fun ReadoutLoudPlayer.`ShowPlayerAfterSetup`() {
    this.updatePlayerView(this.currentState(), "")
}
