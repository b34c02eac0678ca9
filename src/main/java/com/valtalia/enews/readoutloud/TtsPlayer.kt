/*
 * Wraps Android's TextToSpeech engine as a read-out-loud service. start builds a fresh engine,
 * applies the configured language once initialization succeeds and reports the outcome to the
 * state listener. speak does nothing until start has run, and it splits text longer than the
 * engine limit into queued segments. Utterance callbacks from the engine go to a weakly held event
 * listener, which onDestroy clears.
 */
package com.valtalia.enews.readoutloud

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.valtalia.enews.settings.CCISettingsManager
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The Wrapper for Text to Speech Android Player
 */
class TtsPlayer : UtteranceProgressListener(), ReadOutLoudService {
    /**
     * Held weakly so this player does not keep the event listener alive; read through
     * playerListener.
     */
    private var listener: WeakReference<ReadOutLoudEventListener>? = null
    lateinit var ttsPlayer: TextToSpeech

    private fun applySpeechRate() {
        // A rate of zero counts as no setting and leaves the engine's current rate in place.
        CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().readoutLoudSpeechRate.let { speechRate ->
            if (speechRate.toFloat() != 0.0f) {
                ttsPlayer.setSpeechRate(speechRate.toFloat())
            }
        }
    }

    override fun onDestroy() {
        stop()
        if (::ttsPlayer.isInitialized) {
            ttsPlayer.shutdown()
        }
        listener = null
    }

    override suspend fun speak(
        sessionId: String,
        text: String,
        utteranceId: String,
        language: Locale,
    ) {
        if (!::ttsPlayer.isInitialized) {
            return
        }

        // Text over the engine's limit is split; shorter text replaces anything already queued.
        if (text.length > TextToSpeech.getMaxSpeechInputLength()) {
            this.speakLongText(text, utteranceId)
        } else {
            ttsPlayer.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId)
        }
    }

    val playerListener: ReadOutLoudEventListener?
        get() = listener?.get()

    override fun onStart(utteranceId: String?) {
        playerListener?.onStart(utteranceId)
    }

    override fun onError(utteranceId: String?) {
        // Errors reach the listener as a speak event with null text.
        playerListener?.onSpeak(null, utteranceId)
    }

    override fun onDone(utteranceId: String?) {
        playerListener?.onDone(utteranceId)
    }

    override fun stop() {
        if (::ttsPlayer.isInitialized) {
            ttsPlayer.stop()
        }
    }

    override fun start(
        context: Context,
        playerListener: WeakReference<ReadOutLoudEventListener>,
        stateListener: ReadOutLoudStateListener?,
    ) {
        // A repeated start replaces the engine, shutting the previous one down first.
        if (::ttsPlayer.isInitialized) {
            ttsPlayer.shutdown()
        }
        ttsPlayer =
            TextToSpeech(context) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().preferredReadoutLoudLanguage?.let { language ->
                        if (language.isNotBlank()) {
                            val languageResult = ttsPlayer.setLanguage(Locale.forLanguageTag(CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().preferredReadoutLoudLanguage))
                            if (languageResult == TextToSpeech.LANG_MISSING_DATA || languageResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                                LogInstrumentation.e("TTS", "The Language specified is not supported!")
                            }
                        }
                    }
                }
                // Called for both outcomes, after any language setup, so the state listener learns
                // whether the engine is usable.
                stateListener?.onStateChanged(status == TextToSpeech.SUCCESS)
            }
        applySpeechRate()

        this.listener = playerListener
        ttsPlayer.setOnUtteranceProgressListener(this)
    }

    private fun speakLongText(
        text: String,
        utteranceId: String,
    ) {
        val maxLength = TextToSpeech.getMaxSpeechInputLength() - 100 // Leave some margin
        val length = text.length
        val segments = mutableListOf<String>()

        // Ceiling division; for example, a maxLength of 100 and a 250-character text give 2 + 1 =
        // 3 segments.
        val segmentCount = length / maxLength + if (length % maxLength == 0) 0 else 1

        // Split at the next space, or at the limit when there is none
        var startIndex = 0
        // Each cut moves forward to the first space at or after the limit, so a segment can exceed
        // maxLength; with no space the cut falls exactly at the limit.
        var endIndex = text.indexOf(" ", maxLength).takeIf { it >= 0 } ?: maxLength

        for (i in 1..segmentCount) {
            segments.add(text.substring(startIndex, endIndex))
            startIndex = endIndex
            // Once fewer than maxLength characters remain past the cut, the final segment runs to
            // the end of the text.
            endIndex = if (startIndex + maxLength < length) text.indexOf(" ", startIndex + maxLength).takeIf { it >= 0 } ?: (startIndex + maxLength) else length
        }

        for (i in segments.indices) {
            val segment = segments[i]
            // The first segment flushes the queue and the rest are appended, each with an id built
            // from utteranceId and its index.
            ttsPlayer.speak(segment, if (i == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD, null, "LargeText_${utteranceId}_$i")
        }
    }

    companion object;

    override fun getServiceName() = "Default"
}
