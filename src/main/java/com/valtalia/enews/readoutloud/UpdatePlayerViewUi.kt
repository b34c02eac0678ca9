/*
 * Syncs the readout player's loading view, play button, label and text display with a player
 * state. INITIATED shows an enabled play button, while other settled states show stop while
 * playing and play otherwise. Loading or uninitialized states show the loading view and disable
 * the controls.
 */
package com.valtalia.enews.readoutloud

import android.view.View
import res.Drawables
import j9.ResourceStrings

@Suppress(
    "ktlint:standard:function-naming",
    "ktlint:standard:property-naming",
    "ktlint:standard:max-line-length",
    "ktlint:standard:indent",
)
internal fun ReadoutLoudPlayer.`updatePlayerViewUi`(
    currentStateToCheck: ReadoutLoudPlayer.State,
    textToShow: String,
) {
    if (currentStateToCheck == ReadoutLoudPlayer.State.INITIATED) {
        loadingView?.visibility = View.GONE
        playButton?.isEnabled = true
        playButton?.setImageDrawable(
            playButton
                ?.context
                ?.getDrawable(Drawables.ic_play),
        )
        playLabel?.isEnabled = true
    } else if (
        currentStateToCheck != ReadoutLoudPlayer.State.LOADING_TRACK &&
        currentState() != ReadoutLoudPlayer.State.INITIALISING_PLAYER &&
        currentState() != ReadoutLoudPlayer.State.NOT_INITIATED
    ) {
        // Only the track check uses the passed state; the other two checks read the player's live
        // currentState().
        loadingView?.visibility = View.GONE
        playButton?.isEnabled = true
        playLabel?.isEnabled = true
        if (currentStateToCheck == ReadoutLoudPlayer.State.PLAYING) {
            playButton?.setImageDrawable(
                playButton
                    ?.context
                    ?.getDrawable(Drawables.ic_stop_beta),
            )
            playLabel?.text = playLabel?.context?.getText(ResourceStrings.play_this_button_text_stop)
        } else {
            playButton?.setImageDrawable(
                playButton
                    ?.context
                    ?.getDrawable(Drawables.ic_play),
            )
            playLabel?.text = playLabel?.context?.getText(ResourceStrings.play_this_button_text_play)
        }
    } else {
        // Reached for LOADING_TRACK, or while the player itself is initialising or not initiated.
        loadingView?.visibility = View.VISIBLE
        playButton?.isEnabled = false
        playButton?.setImageDrawable(playButton?.context?.getDrawable(Drawables.ic_play))
        playLabel?.isEnabled = false
    }
    // Blank text falls back to the title at the queue's current index, or to empty text when there
    // is no queue or it is empty.
    textDisplay?.text =
        textToShow.ifBlank {
            readoutQueue()
                ?.takeIf { !it.isEmpty() }
                ?.let { queue ->
                    val index = queue.getCurrentIndex()
                    queue.getTextAt(index).title
                }
                ?: ""
        }
    textDisplay?.requestFocus()
}
