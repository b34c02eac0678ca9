package com.welredor.android

/** Tracks named events, with optional properties. */
interface EventTracker {
    fun track(eventName: String)
    fun track(eventName: String, properties: EventProperties?)
}
