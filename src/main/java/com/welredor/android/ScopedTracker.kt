package com.welredor.android

import com.welredor.android.event.api.model.ClientInfo
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/** Sends the events of one view with its id, its context and its own properties. */
interface ContextualEventTracker {
    fun track(eventName: String, properties: EventProperties?, viewId: ViewId, clientInfo: ClientInfo)
}

/**
 * The events of one tracked view: the view event when made (after a delay, if it is to be sent),
 * the view's own events, an engagement event at each pause (unless entry/exit events are
 * aggregated) and the completion event on close; the last two carry the time the view was active
 * and the highest share of the content viewed.
 */
interface ScopedTracker {
    fun track(eventName: String, properties: EventProperties?)
    fun updateContentPercentageViewed(percentage: Float)
    fun pause()
    fun resume()
    fun close()
}

internal fun getScopedTrackerDefaultCreator(): (
    Single<Boolean>, Single<Long>, Single<Boolean>, String, String, String, ClientInfo,
    ContextualEventTracker, ViewId, EventProperties?, () -> Long,
) -> ScopedTracker = ::ScopedTrackerImpl

internal class ScopedTrackerImpl(
    sendViewEvent: Single<Boolean>,
    viewEventDelayMs: Single<Long>,
    isAggregationEnabled: Single<Boolean>,
    viewEventName: String,
    private val engagementEventName: String,
    private val completionEventName: String,
    private val clientInfo: ClientInfo,
    private val tracker: ContextualEventTracker,
    private val viewId: ViewId,
    private val contextProperties: EventProperties?,
    private val now: () -> Long,
) : ScopedTracker {
    private val aggregated = isAggregationEnabled.cache()
    private var activeSince: Long? = null
    private var activeMs = 0L
    private var viewed = 0f
    private var closed = false
    private var viewEventSubscription: Disposable? = null

    init {
        viewEventSubscription = sendViewEvent.filter { it }
            .flatMapCompletable { viewEventDelayMs.flatMapCompletable { if (it > 0) Completable.timer(it, TimeUnit.MILLISECONDS) else Completable.complete() } }
            .subscribe { track(viewEventName, null) }
    }

    override fun track(eventName: String, properties: EventProperties?) =
        tracker.track(eventName, EventProperties.merge(contextProperties, properties), viewId, clientInfo)

    override fun updateContentPercentageViewed(percentage: Float) {
        viewed = maxOf(viewed, percentage)
    }

    override fun pause() {
        if (closed || activeSince == null) return
        stopClock()
        if (!aggregated.blockingGet()) track(engagementEventName, figures())
    }

    override fun resume() {
        if (!closed && activeSince == null) activeSince = now()
    }

    override fun close() {
        if (closed) return
        stopClock()
        closed = true
        viewEventSubscription?.dispose()
        track(completionEventName, figures())
    }

    private fun stopClock() {
        activeSince?.let { activeMs += now() - it }
        activeSince = null
    }

    private fun figures() = EventProperties.Builder()
        .with("active_seconds", (activeMs / 1000).toInt())
        .with("percentage_viewed", (viewed * 100).toInt())
        .build()
}
