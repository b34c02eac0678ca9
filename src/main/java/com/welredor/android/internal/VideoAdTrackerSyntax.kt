/*
 * Builds video ad trackers that wrap an AdTrackerImpl behind the public AdTracker interface.
 * createVideoAdTracker adds a local time property, makes a fresh view id and writes it with the
 * page title, url and referrer into the client context before the wrapped tracker is built. Every
 * call on the returned tracker is first counted as an API metric and then passed to queueFunction.
 * The queued step logs the event, marks activity and delegates to AdTrackerImpl. Completion also
 * reports the tracker closed through the instance and transition hooks.
 */
package com.welredor.android.internal

import com.welredor.android.AdTracker
import com.welredor.android.AdTrackerImpl
import com.welredor.android.EventProperties
import com.welredor.android.MediaTracker
import com.welredor.android.ViewId
import com.welredor.android.config.ConfigProvider
import com.welredor.android.context.ClientContextProvider
import com.welredor.android.context.ClientContextRecorder
import com.welredor.android.internal.mediatracker.toEventProperties
import com.welredor.android.logging.Logger
import com.welredor.android.metrics.ApiFunction
import java.io.Closeable
import java.util.UUID
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

internal interface VideoAdTrackerSyntax :
    FunctionQueueSyntax,
    MetricTrackerSyntax,
    ActivityTrackerSyntax,
    TrackerInstanceSyntax<AdTracker>,
    TransitionEventPublishingSyntax,
    Closeable {

    val configProvider: ConfigProvider
    val eventTrackerSyntax: EventTrackerSyntax
    val clientContextRecorder: ClientContextRecorder
    val clientContextProvider: ClientContextProvider
    val logger: Logger

    /**
     * The whole construction, including the client context writes, runs inside the
     * TRACK_AD_VIEW_MEDIA_TRACKER metric call, and its result is the tracker returned.
     * customEventProperties is optional and, when given, is used both as the base for the context
     * properties and in the view and click logs.
     */
    fun createVideoAdTracker(
        durationMs: Long,
        adProperties: AdTracker.AdProperties?,
        pageProperties: MediaTracker.PageProperties?,
        customEventProperties: EventProperties? = null
    ): AdTracker = ApiFunction.TRACK_AD_VIEW_MEDIA_TRACKER.trackApiCall {

        // Copies the caller's properties, or starts from an empty builder, and adds local_time in
        // the device's default zone. The time is read once here, so every event AdTrackerImpl
        // sends with these context properties carries the creation time rather than the event
        // time.
        val localTimeEventProperties = (customEventProperties?.toBuilder() ?: EventProperties.Builder())
            .with(
                key = "local_time",
                value = ZonedDateTime.now(ZoneId.systemDefault()).format(EventProperties.LOCAL_TIME_DATE_FORMATTER)
            )
            .build()

        // The same UUID string becomes the ViewId and the id printed in every log line, so log
        // output can be matched to the ad view.
        val randomUuid = UUID.randomUUID().toString()
        val adViewId = randomUuid.let(::ViewId)

        // These writes happen before AdTrackerImpl is created. When pageProperties is null, each
        // setter is passed null.
        clientContextRecorder.setViewId(adViewId)
        clientContextRecorder.setTitle(pageProperties?.title)
        clientContextRecorder.setUrl(pageProperties?.url)
        clientContextRecorder.setReferrer(pageProperties?.referrer)

        // Local helper shared by all tracker methods. It logs at info level with the view id, then
        // calls trackActivity so each ad interaction counts as user activity.
        fun logVideoAdEventAndTrackActivity(eventName: String, properties: EventProperties?) {
            logger.i {
                """Video ad event tracked (id: $randomUuid)
                               |name: $eventName
                               |${properties?.let { "properties: $properties" }}
                        """.trimMargin()
            }
            trackActivity()
        }

        object : AdTracker {

            /**
             * onTrackerCreate runs once, right after AdTrackerImpl is built. The event names, the
             * 500 ms delay and the wall clock lambda are fixed here for every ad tracker.
             */
            val adTracker = AdTrackerImpl(
                durationMs = durationMs,
                viewId = adViewId,
                clientContextProvider = clientContextProvider,
                adProperties = adProperties,
                eventTracker = eventTrackerSyntax.contextualEventTracker(),
                eventProperties = localTimeEventProperties,
                viewEventName = "VideoAdView",
                clickedEventName = "VideoAdClicked",
                engagementEventName = "VideoAdEngagement",
                completionEventName = "VideoAdCompletion",
                configProvider = configProvider,
                configTimeoutMillis = 500L,
                currentTimeFunction = { System.currentTimeMillis() }
            ).also { onTrackerCreate() }

            /**
             * Property initializers and init blocks run in declaration order, so adTracker exists
             * and onTrackerCreate has fired before this view log is written.
             */
            init {
                // Log + track activity only, event will be tracked internally by adTracker
                logVideoAdEventAndTrackActivity(
                    eventName = "VideoAdView",
                    properties = EventProperties.merge(adProperties?.toEventProperties(), customEventProperties)
                )
            }

            /**
             * Each override follows the same order: record the metric, then queue the work so that
             * logging, activity and delegation run together in one queued step. This overload logs
             * no properties.
             */
            override fun track(eventName: String) {
                metricTracker.trackApiCall(ApiFunction.TRACK_EVENT_AD_TRACKER) {
                    queueFunction {
                        logVideoAdEventAndTrackActivity(
                            eventName = eventName,
                            properties = null
                        )
                        adTracker.track(eventName)
                    }
                }
            }

            /**
             * Only the ad properties are logged; AdTrackerImpl attaches them itself.
             */
            override fun trackWithAdProperties(eventName: String) {
                metricTracker.trackApiCall(ApiFunction.TRACK_EVENT_AD_PROPERTIES_AD_TRACKER) {
                    queueFunction {
                        logVideoAdEventAndTrackActivity(
                            eventName = eventName,
                            properties = adProperties?.toEventProperties()
                        )
                        adTracker.trackWithAdProperties(eventName)
                    }
                }
            }

            override fun track(eventName: String, properties: EventProperties?) {
                metricTracker.trackApiCall(ApiFunction.TRACK_EVENT_AD_TRACKER) {
                    queueFunction {
                        logVideoAdEventAndTrackActivity(
                            eventName = eventName,
                            properties = properties
                        )
                        adTracker.track(eventName, properties)
                    }
                }
            }

            /**
             * The log shows ad and custom properties merged, while the delegate receives only
             * customProperties and combines them with the ad properties internally.
             */
            override fun trackWithAdProperties(eventName: String, customProperties: EventProperties) {
                metricTracker.trackApiCall(ApiFunction.TRACK_EVENT_AD_PROPERTIES_AD_TRACKER) {
                    queueFunction {
                        logVideoAdEventAndTrackActivity(
                            eventName = eventName,
                            properties = EventProperties.merge(adProperties?.toEventProperties(), customProperties)
                        )
                        adTracker.trackWithAdProperties(eventName, customProperties)
                    }
                }
            }

            /**
             * The click log reuses the creation-time customEventProperties, not values given per
             * call.
             */
            override fun clicked() {
                metricTracker.trackApiCall(ApiFunction.CLICKED_AD_TRACKER) {
                    queueFunction {
                        logVideoAdEventAndTrackActivity(
                            eventName = "VideoAdClicked",
                            properties = EventProperties.merge(adProperties?.toEventProperties(), customEventProperties)
                        )
                        adTracker.clicked()
                    }
                }
            }

            /**
             * The completion event is delegated before the close hooks run, so it is sent while
             * the tracker is still registered.
             */
            override fun completion() {
                metricTracker.trackApiCall(ApiFunction.COMPLETION_AD_TRACKER) {
                    queueFunction {
                        logger.i {
                            "Video ad completion (id: ${randomUuid})"
                        }
                        trackActivity()
                        adTracker.completion()
                        onTrackerClosed(this)
                        onTrackerClose()
                    }
                }
            }

            /**
             * Pause logs without properties and still counts as activity.
             */
            override fun pause() {
                metricTracker.trackApiCall(ApiFunction.PAUSE_AD_TRACKER) {
                    queueFunction {
                        logger.i {
                            "Video ad paused (id: ${randomUuid})"
                        }
                        trackActivity()
                        adTracker.pause()
                    }
                }
            }

            /**
             * positionMs is optional; the log adds the position only when it is not null, and the
             * value goes to AdTrackerImpl unchanged.
             */
            override fun play(positionMs: Long?) {
                metricTracker.trackApiCall(ApiFunction.PLAY_AD_TRACKER) {
                    queueFunction {
                        logger.i {
                            "Video ad played (id: ${randomUuid}${positionMs?.let { ", position: $positionMs" }.orEmpty()})"
                        }
                        trackActivity()
                        adTracker.play(positionMs)
                    }
                }
            }
        }
    }
}
