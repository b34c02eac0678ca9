package com.welredor.android.internal

import com.welredor.android.ContextualEventTracker
import com.welredor.android.event.ShouldPublishTransitionEventsProvider
import com.welredor.android.event.TrackerType
import com.welredor.android.metrics.ApiFunction
import com.welredor.android.metrics.MetricTracker

/** Runs the SDK's work one step at a time, in order. */
internal interface FunctionQueueSyntax {
    fun queueFunction(function: () -> Unit)
}

/** Counts the SDK's calls. */
internal interface MetricTrackerSyntax {
    val metricTracker: MetricTracker

    fun <T> ApiFunction.trackApiCall(call: () -> T): T = metricTracker.trackApiCall(this, call)
}

/** Marks that the user did something. */
internal interface ActivityTrackerSyntax {
    fun trackActivity()
}

/** Told when a tracker of type [T] is done. */
internal interface TrackerInstanceSyntax<T> {
    fun onTrackerClosed(tracker: T)
}

/** Makes a tracker of [trackerType] active while it is open, for the transition events. */
internal interface TransitionEventPublishingSyntax {
    val shouldPublishTransitionEventsProvider: ShouldPublishTransitionEventsProvider
    val trackerType: TrackerType

    fun onTrackerCreate() = shouldPublishTransitionEventsProvider.addActiveTracker(trackerType)

    fun onTrackerClose() = shouldPublishTransitionEventsProvider.removeActiveTracker(trackerType)
}

/** Gives the tracker that sends a view's events. */
internal interface EventTrackerSyntax {
    fun contextualEventTracker(): ContextualEventTracker
}
