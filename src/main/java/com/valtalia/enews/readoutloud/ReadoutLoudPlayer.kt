package com.valtalia.enews.readoutloud

import android.content.Context
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The read-out-loud player of an article screen: it reads the queue's texts one after another on
 * the read-out-loud service and keeps the player view (play button and label, loading view, the
 * title of the text read) in step with its state.
 */
class ReadoutLoudPlayer(
    private val context: Context,
    private val scope: CoroutineScope,
    private val service: ReadOutLoudService,
    private var queue: ReadoutQueue?,
    var loadingView: View?,
    var playButton: ImageView?,
    var playLabel: TextView?,
    var textDisplay: TextView?,
) : ReadOutLoudEventListener, ReadOutLoudStateListener, ReadOutLoudMessageListener {
    enum class State { NOT_INITIATED, INITIALISING_PLAYER, INITIATED, LOADING_TRACK, PLAYING, STOPPED }

    private var state = State.NOT_INITIATED
    private var lastPartId: String? = null

    fun currentState(): State = state

    fun readoutQueue(): ReadoutQueue? = queue

    /** Starts the service; its setup result arrives in [onStateChanged]. */
    fun start() {
        queue?.listener = this
        setState(State.INITIALISING_PLAYER)
        service.start(context, WeakReference(this), this)
    }

    /** The play button: plays the current text, or stops while playing. */
    fun togglePlay() {
        if (state == State.PLAYING || state == State.LOADING_TRACK) {
            service.stop()
            setState(State.STOPPED)
        } else if (state == State.INITIATED || state == State.STOPPED) {
            playAt(queue?.getCurrentIndex() ?: return)
        }
    }

    private fun playAt(index: Int) {
        val queue = queue ?: return
        if (index >= queue.size()) {
            queue.setCurrentIndex(0)
            setState(State.INITIATED)
            return
        }
        queue.setCurrentIndex(index)
        setState(State.LOADING_TRACK)
        val id = queue.getContentIdAt(index) ?: return
        val text = queue.loadTextAt(index)?.content ?: return playAt(index + 1)
        // The service's last part of a long text: it speaks such a text in parts (see TtsPlayer).
        val max = TextToSpeech.getMaxSpeechInputLength()
        lastPartId = if (text.length > max) "LargeText_${id}_${(text.length + max - 101) / (max - 100) - 1}" else id
        scope.launch { service.speak(queue.issueId, text, id, Locale.getDefault()) }
    }

    fun release() {
        service.onDestroy()
        queue?.release()
        queue = null
    }

    fun updatePlayerView(
        stateToShow: State,
        text: String,
    ) {
        scope.launch(Dispatchers.Main) { updatePlayerViewUi(stateToShow, text) }
    }

    fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    fun showError(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun setState(newState: State) {
        state = newState
        updatePlayerView(newState, "")
    }

    override fun onStateChanged(oReadable: Boolean) {
        if (oReadable) {
            state = State.INITIATED
            ShowPlayerAfterSetup()
        } else {
            state = State.NOT_INITIATED
            scope.launch(Dispatchers.Main) { ShowSetupFailure() }
        }
    }

    override fun onStart(paragraphId: String?) {
        setState(State.PLAYING)
    }

    override fun onDone(paragraphId: String?) {
        // The next text starts once the current one is spoken to its end.
        val queue = queue ?: return
        if (state == State.PLAYING && paragraphId == lastPartId) {
            scope.launch(Dispatchers.Main) { playAt(queue.getCurrentIndex() + 1) }
        }
    }

    override fun onSpeak(
        text: String?,
        paragraphId: String?,
    ) {
        // The service reports an engine error as a null text.
        if (text == null) {
            setState(State.STOPPED)
        }
    }

    override fun onMessage(message: String?) {
        updatePlayerView(state, "")
    }
}
