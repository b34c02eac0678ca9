package com.welredor.android

/**
 * The playback state of a creative: its position when paused, or the position and time playback
 * (re)started at when playing. Each change reports the position reached to `onPosition`; once
 * stopped, changes do nothing.
 */
sealed class MediaState {
    sealed class Running(val positionMs: Long, val sinceMs: Long) : MediaState() {
        class Paused(positionMs: Long, sinceMs: Long) : Running(positionMs, sinceMs)
        class Playing(positionMs: Long, sinceMs: Long) : Running(positionMs, sinceMs)

        fun positionAt(nowMs: Long) = if (this is Playing) positionMs + (nowMs - sinceMs) else positionMs
    }

    class Stopped(val positionMs: Long) : MediaState()

    fun pause(nowMs: Long, onPosition: (Long) -> Unit): MediaState = when (this) {
        is Running.Playing -> positionAt(nowMs).also(onPosition).let { Running.Paused(it, nowMs) }
        else -> this
    }

    fun resume(positionMs: Long?, nowMs: Long, onPosition: (Long) -> Unit): MediaState = when (this) {
        is Running -> (positionMs ?: positionAt(nowMs)).also(onPosition).let { Running.Playing(it, nowMs) }
        is Stopped -> this
    }

    fun stop(nowMs: Long, onPosition: (Long) -> Unit): MediaState = when (this) {
        is Running -> Stopped(positionAt(nowMs).also(onPosition))
        is Stopped -> this
    }
}
