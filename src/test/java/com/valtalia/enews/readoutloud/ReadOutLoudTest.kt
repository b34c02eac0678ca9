package com.valtalia.enews.readoutloud

import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import com.valtalia.enews.settings.CCISettingsManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ReadOutLoudTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val heard = mutableListOf<String>()
    private val listener = object : ReadOutLoudEventListener {
        override fun onStart(paragraphId: String?) { heard.add("start $paragraphId") }
        override fun onDone(paragraphId: String?) { heard.add("done $paragraphId") }
        override fun onSpeak(text: String?, paragraphId: String?) { heard.add("speak $text $paragraphId") }
    }
    private val player = TtsPlayer()

    @Before
    fun setUp() {
        CCISettingsManager.INSTANCE.initialize(context)
        var ready = false
        player.start(context, WeakReference(listener), ReadOutLoudStateListener { ready = it })
        shadowOf(player.ttsPlayer).onInitListener.onInit(TextToSpeech.SUCCESS) // the engine is up
        assertTrue(ready)
    }

    // The player speaks a paragraph under its id on Android's speech engine and passes the
    // engine's progress on to the reader (an engine error as a null text).
    @Test
    fun speaksAParagraphAndReportsProgress() {
        runBlocking { player.speak("s1", "First paragraph.", "p1", Locale.UK) }
        val engine = shadowOf(player.ttsPlayer)
        assertEquals("First paragraph.", engine.lastSpokenText)
        engine.utteranceProgressListener.onStart("p1")
        engine.utteranceProgressListener.onDone("p1")
        engine.utteranceProgressListener.onError("p1")
        assertEquals(listOf("start p1", "done p1", "speak null p1"), heard)
    }

    // The player reads the queue's texts one after another once the engine is up, its view
    // showing the text read and a stop button while it speaks; a failed setup shows an error.
    @Test
    fun playerReadsTheQueueInTurn() {
        val queue = ReadoutQueue("i1", 2, linkedMapOf("a" to ReadableText("A", "text a", true), "b" to ReadableText("B", "text b", true)), null, null)
        val views = listOf(View(context), ImageView(context), TextView(context), TextView(context))
        val tts = TtsPlayer()
        val reader = ReadoutLoudPlayer(context, MainScope(), tts, queue, views[0], views[1] as ImageView, views[2] as TextView, views[3] as TextView)
        reader.start()
        shadowOf(tts.ttsPlayer).onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("A", (views[3] as TextView).text.toString())
        reader.togglePlay()
        shadowOf(Looper.getMainLooper()).idle() // the engine's stand-in reports each text started and done
        assertEquals(listOf("text a", "text b"), shadowOf(tts.ttsPlayer).spokenTextList)
        assertEquals(ReadoutLoudPlayer.State.INITIATED, reader.currentState())
        assertEquals("A", (views[3] as TextView).text.toString())

        val failed = TtsPlayer()
        ReadoutLoudPlayer(context, MainScope(), failed, queue, views[0], null, null, null).start()
        shadowOf(failed.ttsPlayer).onInitListener.onInit(TextToSpeech.ERROR)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, views[0].visibility)
        assertEquals("Failed to initialize the player. Please try again later.", ShadowToast.getTextOfLatestToast())
    }

    // A text longer than the engine takes is spoken in parts cut at spaces, queued one after another.
    @Test
    fun longTextIsSpokenInParts() {
        val text = "word ".repeat(1000)
        runBlocking { player.speak("s1", text, "p2", Locale.UK) }
        val parts = shadowOf(player.ttsPlayer).spokenTextList
        assertEquals(2, parts.size)
        assertEquals(text, parts.joinToString(""))
        assertTrue(parts[0].length < TextToSpeech.getMaxSpeechInputLength())
    }

    // The queue reads from its first text; a text not loaded yet is loaded through the factory
    // and announced, and nothing loads once the queue is released.
    @Test
    fun queueLoadsTextsFromTheStart() {
        val loaded = mutableListOf<String>()
        val queue = ReadoutQueue("i1", 2, linkedMapOf("a" to ReadableText("A", "text a", true), "b" to ReadableText("B", null, false)),
            ReadOutLoudMessageListener { loaded.add(it) }, ReadOutLoudServiceFactory { ReadableText(it, "text $it", true) })
        assertEquals("A", queue.getTextAt(queue.getCurrentIndex()).title)
        assertEquals("text b", queue.loadTextAt(1)!!.content)
        assertEquals(listOf("b"), loaded)
        queue.release()
        assertEquals(null, ReadoutQueue("i1", 1, linkedMapOf("c" to ReadableText("C", null, false)), null, null).loadTextAt(0))
    }
}
