package com.welredor.android

import android.net.Uri
import android.os.SystemClock
import com.welredor.android.event.TrackerType
import java.io.Closeable

/**
 * One page view: the view event is sent when the tracker is made; close sends the page's end with
 * the time it was in view, not counting paused spans. After close, pause and resume do nothing.
 */
class PageTracker internal constructor(
    private val welredor: Welredor,
    val eventProperties: EventProperties,
    val title: String?,
    val path: Uri?,
    private val now: () -> Long = SystemClock::elapsedRealtime,
) : Closeable {
    private var activeSince: Long? = now()
    private var activeMillis = 0L
    var isClosed = false
        private set

    init {
        welredor.transitionEvents.addActiveTracker(TrackerType.PAGE)
        welredor.send("pageview", eventProperties, title, path)
    }

    @Synchronized
    fun pause() {
        if (isClosed) return
        activeSince?.let { activeMillis += now() - it }
        activeSince = null
    }

    @Synchronized
    fun resume() {
        if (isClosed || activeSince != null) return
        activeSince = now()
    }

    @Synchronized
    override fun close() {
        if (isClosed) return
        pause()
        isClosed = true
        welredor.transitionEvents.removeActiveTracker(TrackerType.PAGE)
        welredor.send(
            "pageclose",
            EventProperties.Builder().with("active_seconds", (activeMillis / 1000).toInt()).build(),
            title,
            path,
        )
    }
}
