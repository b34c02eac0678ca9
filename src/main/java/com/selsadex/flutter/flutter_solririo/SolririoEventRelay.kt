/*
 * Fans events emitted from any thread out to Flutter EventChannel listeners, with all sink
 * bookkeeping done in tasks posted to the main thread. Each Handle from newHandle registers its
 * sink on onListen and drops it on onCancel or release. While no sink is attached, events can be
 * buffered, and they are flushed only to the next sink that attaches.
 */
package com.selsadex.flutter.flutter_solririo

import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import io.flutter.plugin.common.EventChannel

internal class SolririoEventRelay(
    private val replayCap: Int = DEFAULT_REPLAY_CAP,
    private val bufferBeforeListen: Boolean = true,
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds at most replayCap events while no sink is attached. With the default of 16, a 17th
     * event evicts the oldest one.
     */
    private val pending = ArrayDeque<Any?>()
    private val sinks = mutableListOf<EventChannel.EventSink>()

    @MainThread
    private fun addSink(sink: EventChannel.EventSink) {
        sinks.add(sink)
        while (pending.isNotEmpty()) {
            sink.success(pending.removeFirst())
        }
    }

    @MainThread
    private fun removeSink(sink: EventChannel.EventSink) {
        sinks.remove(sink)
    }

    fun emit(event: Any?) {
        mainHandler.post {
            if (sinks.isEmpty()) {
                if (bufferBeforeListen) {
                    if (pending.size >= replayCap) {
                        pending.removeFirst()
                    }
                    pending.addLast(event)
                }
            } else {
                // Iterates over a copy, so a sink callback that changes the list cannot disturb
                // the loop.
                sinks.toList().forEach { it.success(event) }
            }
        }
    }

    /** Creates a new StreamHandler that delivers this relay's events to its listener. */
    fun newHandle(): Handle = Handle()

    inner class Handle : EventChannel.StreamHandler {
        private var sink: EventChannel.EventSink? = null

        @MainThread
        private fun detach() {
            sink?.let(::removeSink)
            sink = null
        }

        override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
            mainHandler.post {
                if (events == null) return@post
                // Removes this handle's earlier sink first, so a repeated onListen never leaves
                // two sinks registered for one handle.
                detach()
                sink = events
                addSink(events)
            }
        }

        override fun onCancel(arguments: Any?) {
            mainHandler.post { detach() }
        }

        fun release() {
            mainHandler.post { detach() }
        }
    }

    companion object {
        private const val DEFAULT_REPLAY_CAP = 16
    }
}
