/*
 * Implements AdTracker by passing every event to a ScopedTracker, which is built once at
 * construction from the injected creator. Playback calls change a MediaState held in a field. When
 * that state reports a position, the position becomes a fraction of the creative's duration, which
 * is then sent to the scoped tracker. Each public call locks on viewId, so state changes and
 * tracking calls on one tracker never interleave.
 */
package com.welredor.android

import com.welredor.android.config.ConfigProvider
import com.welredor.android.context.ClientContextProvider
import com.welredor.android.event.api.model.ClientInfo
import com.welredor.android.internal.mediatracker.toEventProperties
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The creator parameter lets the ScopedTracker be replaced, and the time function supplies every
 * timestamp that MediaState receives.
 */
internal class AdTrackerImpl(
    durationMs: Long,
    viewId: ViewId,
    clientContextProvider: ClientContextProvider,
    adProperties: AdTracker.AdProperties?,
    eventTracker: ContextualEventTracker,
    eventProperties: EventProperties?,
    viewEventName: String,
    clickedEventName: String,
    engagementEventName: String,
    completionEventName: String,
    configProvider: ConfigProvider,
    configTimeoutMillis: Long,
    private val currentTimeFunction: () -> Long,
    scopedTrackerCreator: (
        Single<Boolean>,
        Single<Long>,
        Single<Boolean>,
        String,
        String,
        String,
        ClientInfo,
        ContextualEventTracker,
        ViewId,
        EventProperties?,
        () -> Long
    ) -> ScopedTracker = getScopedTrackerDefaultCreator()
) : AdTracker {
    private val viewId = viewId
    private val adProperties = adProperties
    private val clickedEventName = clickedEventName
    /**
     * The third Single reads the entry/exit aggregation flag from config. It gives false if config
     * does not arrive within configTimeoutMillis, if it fails, or if it completes empty.
     */
    private val scopedTracker = scopedTrackerCreator(
        Single.just(true),
        Single.just(0L),
        configProvider.configuration
            .map { it.isEntryExitAggregationEnabled }
            .timeout(configTimeoutMillis, TimeUnit.MILLISECONDS, Schedulers.computation())
            .onErrorReturnItem(false)
            .first(false),
        viewEventName,
        engagementEventName,
        completionEventName,
        clientContextProvider.clientInfo(),
        eventTracker,
        viewId,
        EventProperties.merge(adProperties?.toEventProperties(), eventProperties),
        currentTimeFunction
    )
    /**
     * Starts in the paused state with both values at zero, and every change replaces this field
     * from inside the viewId lock.
     */
    private var mediaState: MediaState = MediaState.Running.Paused(0L, 0L)
    /**
     * This is the same merge that was given to the scoped tracker, and only clicked uses it.
     */
    private val mergedEventProperties = EventProperties.merge(adProperties?.toEventProperties(), eventProperties)
    /**
     * A negative duration is clamped to 0, which turns off percentage reporting.
     */
    private val durationMs = durationMs.coerceAtLeast(0L)

    override fun track(eventName: String) = track(eventName, null)

    /**
     * Only the ad properties are attached here, not the eventProperties given at construction.
     */
    override fun trackWithAdProperties(eventName: String) = track(eventName, adProperties?.toEventProperties())

    override fun track(
        eventName: String,
        properties: EventProperties?
    ) {
        // Locking on viewId keeps this call from overlapping with playback changes on this
        // tracker.
        synchronized(viewId) {
            scopedTracker.track(eventName, properties)
        }
    }

    override fun trackWithAdProperties(eventName: String, customProperties: EventProperties) = track(
        eventName,
        EventProperties.merge(customProperties, adProperties?.toEventProperties())
    )

    override fun clicked() = track(clickedEventName, mergedEventProperties)

    override fun completion() {
        synchronized(viewId) {
            // The position is clamped to 0..durationMs and then divided by durationMs. For
            // example, 15000 of 30000 gives 0.5, and 45000 of 30000 clamps to 1.0. A duration of
            // zero skips the division.
            mediaState = mediaState.stop(currentTimeFunction()) { positionMs ->
                if (durationMs != 0L) {
                    (positionMs.coerceIn(0L..durationMs).toFloat()).div(durationMs.toFloat()).also {
                        if (it > 1f || it < 0f) return@also // Ignore invalid percentages
                        scopedTracker.updateContentPercentageViewed(it)
                    }
                }
            }
            // Closing comes after the final percentage update, inside the same lock.
            scopedTracker.close()
        }
    }

    override fun pause() {
        synchronized(viewId) {
            // The scoped tracker is paused before the state change reports the position.
            scopedTracker.pause()
            mediaState = mediaState.pause(currentTimeFunction()) { positionMs ->
                if (durationMs != 0L) {
                    (positionMs.coerceIn(0L..durationMs).toFloat()).div(durationMs.toFloat()).also {
                        if (it > 1f || it < 0f) return@also // Ignore invalid percentages
                        scopedTracker.updateContentPercentageViewed(it)
                    }
                }
            }
        }
    }

    override fun play(positionMs: Long?) {
        synchronized(viewId) {
            // The scoped tracker resumes first. A null positionMs is handed to MediaState as is,
            // and the percentage is worked out the same way as in pause.
            scopedTracker.resume()
            mediaState = mediaState.resume(
                positionMs,
                currentTimeFunction()
            ) { pos ->
                if (durationMs != 0L) {
                    (pos.coerceIn(0L..durationMs).toFloat()).div(durationMs.toFloat()).also {
                        if (it > 1f || it < 0f) return@also // Ignore invalid percentages
                        scopedTracker.updateContentPercentageViewed(it)
                    }
                }
            }
        }
    }
}
