package analytics.observer

import analytics.event.CCIEventModel

/** Hears each reader analytics event that EventTrackerImpl delivers. */
fun interface EventObserver {
    fun onEvent(event: CCIEventModel?)
}
