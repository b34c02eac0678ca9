package com.welredor.android.event

import kotlinx.coroutines.flow.Flow

/** The kinds of tracker that may be active. */
enum class TrackerType { PAGE, MEDIA, AD }

enum class TransitionEventPublishingState { ENABLED, DISABLED }

/** Tells whether entry/exit (transition) events are to be published, given the active trackers. */
interface ShouldPublishTransitionEventsProvider {
    fun addActiveTracker(tracker: TrackerType)
    fun removeActiveTracker(tracker: TrackerType)
    val shouldPublishTransitionEvents: Flow<TransitionEventPublishingState>
}
