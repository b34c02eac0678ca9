/*
 * Starts the Comscore analytics SDK from the config's publisher and usage settings, then forwards
 * view events and UX active/inactive actions to it. configure takes effect once, and trackEvent
 * and dispatch throw until it has. In ForegroundAndBackground mode, UX actions and lifecycle
 * callbacks only update audioVisualActive and inBackground. The SDK is told UX active when both
 * become true and inactive when either becomes false. In foreground-only mode, UX actions go
 * straight to the SDK and lifecycle callbacks do nothing.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.content.Context

import callbacks.ErrorListener

import sg.com.selsadex.platform.android.commonutil.datetime.clock.Clock

import com.comscore.Analytics
import com.comscore.PublisherConfiguration

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope

import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger

import sg.com.selsadex.platform.android.panoptes.config.ComscoreConfig
import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction


internal class ComscoreDispatcher(
    private val context: Context,
    private val logger: AndroidLogger,
    private val logTag: String,
) : Dispatcher {
    /**
     * The factory ignores clock, errorListener and analyticsScope.
     */
    companion object : DispatcherFactory {
        override fun createDispatcher(
            context: Context,
            logger: AndroidLogger,
            logTag: String,
            clock: Clock,
            errorListener: ErrorListener,
            analyticsScope: CoroutineScope,
        ): Dispatcher = ComscoreDispatcher(context, logger, logTag)
    }

    /**
     * Set only after Analytics.start, and it blocks any further configuration.
     */
    private var initialized = false
    /**
     * True only for ForegroundAndBackground; it selects the flag-based handling of UX actions and
     * lifecycle callbacks.
     */
    private var updateInBackground = false
    /**
     * Starts false, so the app counts as foregrounded until the first onPause.
     */
    private var inBackground = false
    private var audioVisualActive = false

    /**
     * A config without a Comscore section leaves this uninitialized, so a later configure call can
     * still start the SDK.
     */
    override fun configure(config: PanoptesConfig) {
        if (initialized) {
            return
        }

        config.comscoreConfig?.let {
            logger.forTag(logTag).info("Initializing Comscore with config: $it")

            Analytics.getConfiguration().apply {
                addClient(
                    PublisherConfiguration
                        .Builder()
                        .publisherId(it.publisherId)
                        .build(),
                )
                // A blank application name is not passed to the SDK.
                if (it.applicationName.isNotBlank()) {
                    setApplicationName(it.applicationName)
                }
                setUsagePropertiesAutoUpdateMode(it.updateMode.toComscoreUpdateMode())
                // Intervals under 60 seconds are dropped and no interval is set. For example, 30s
                // sets nothing, and 90.7s sets 90 because inWholeSeconds truncates.
                it.updateInterval
                    .let { duration ->
                        when {
                            duration >= 60.toDuration(DurationUnit.SECONDS) -> duration
                            else -> null
                        }
                    }?.let { validDuration ->
                        setUsagePropertiesAutoUpdateInterval(validDuration.inWholeSeconds.toInt())
                    }
                // Implementation validation mode is enabled for debug builds only.
                if (config.buildType == PanoptesConfig.BuildType.DEBUG) {
                    enableImplementationValidationMode()
                }
            }
            updateInBackground =
                it.updateMode == ComscoreConfig.UpdateMode.ForegroundAndBackground
            // The client and every setting are added to the configuration before start is called.
            Analytics.start(context)
            initialized = true
        }
    }

    override suspend fun trackEvent(
        eventName: String,
        eventPayload: EventPayload,
    ) {
        // Throws IllegalArgumentException until configure has started the SDK.
        require(initialized) {
            """
            Comscore config is not set. 
            Skipping dispatch of event: $eventName with payload: $eventPayload
            """.trimIndent()
        }

        require(eventName == "comscore_view_event_name") {
            """
            Failed to dispatch Comscore event: $eventName with payload: $eventPayload. 
            Expected event name to be: comscore_view_event_name.
            """.trimIndent()
        }

        logger.forTag(logTag).info("Dispatching Comscore event:comscore_view_event_name with payload: $eventPayload")

        // Every payload value is converted with toString, because the SDK call takes a map of
        // strings.
        val stringPayload = mutableMapOf<String, String>()
        eventPayload.forEach { (key, value) ->
            stringPayload[key] = value.toString()
        }
        Analytics.notifyViewEvent(stringPayload)
    }

    override suspend fun dispatch(action: PanoptesAction) {
        require(initialized) { "Did not handle action: $action. Comscore is not initialized." }
        when (action) {
            // In background mode, the action only records that audio-visual playback started, and
            // the SDK hears about it only if the app is already backgrounded.
            PanoptesAction.NotifyComscoreUxActive -> {
                if (updateInBackground) {
                    onAudioVisualStarted()
                } else {
                    logger.forTag(logTag).info("Notifying Comscore UX active")
                    Analytics.notifyUxActive()
                }
            }

            PanoptesAction.NotifyComscoreUxInactive -> {
                if (updateInBackground) {
                    onAudioVisualStopped()
                } else {
                    logger.forTag(logTag).info("Notifying Comscore UX inactive")
                    Analytics.notifyUxInactive()
                }
            }

            else -> super.dispatch(action)
        }
    }

    /**
     * Lifecycle callbacks matter only in background mode.
     */
    override fun onResume() {
        if (updateInBackground) {
            onAppForegrounded()
        }
    }

    override fun onPause() {
        if (updateInBackground) {
            onAppBackgrounded()
        }
    }

    /**
     * Repeated start actions notify at most once until a stop action resets the flag.
     */
    private fun onAudioVisualStarted() {
        if (!audioVisualActive) {
            audioVisualActive = true
            if (inBackground) {
                logger.forTag(logTag).info(
                    """
                App is in background, and AudioVisual experience has just 
                started/resumed. Notifying Comscore UX active.
                """.trimIndent(),
                )
                Analytics.notifyUxActive()
            }
        }
    }

    /**
     * Guarded so repeated onPause calls do not re-notify.
     */
    private fun onAppBackgrounded() {
        if (!inBackground) {
            inBackground = true
            if (audioVisualActive) {
                logger.forTag(logTag).info(
                    """
                App has gone to background, and AudioVisual experience has already started. 
                Notifying Comscore UX active.
                """.trimIndent(),
                )
                Analytics.notifyUxActive()
            }
        }
    }

    /**
     * Notifies inactive only on a real background-to-foreground change while playback is active.
     */
    private fun onAppForegrounded() {
        if (inBackground) {
            inBackground = false
            if (audioVisualActive) {
                logger.forTag(logTag).info(
                    """
                App has come to the foreground, and AudioVisual experience has already started. 
                Notifying Comscore UX inactive.
                """.trimIndent(),
                )
                Analytics.notifyUxInactive()
            }
        }
    }

    /**
     * Notifies inactive only if the app is backgrounded; in the foreground, the inactive call was
     * already made on foregrounding.
     */
    private fun onAudioVisualStopped() {
        if (audioVisualActive) {
            audioVisualActive = false
            if (inBackground) {
                logger.forTag(logTag).info(
                    """
                App is in background, and AudioVisual experience has just 
                stopped/paused. Notifying Comscore UX inactive.
                """.trimIndent(),
                )
                Analytics.notifyUxInactive()
            }
        }
    }

    /**
     * Integer codes handed to setUsagePropertiesAutoUpdateMode. The when has no else branch, so a
     * new UpdateMode value will not compile until it is mapped here.
     */
    private fun ComscoreConfig.UpdateMode.toComscoreUpdateMode(): Int =
        when (this) {
            ComscoreConfig.UpdateMode.ForegroundOnly -> 20500
            ComscoreConfig.UpdateMode.ForegroundAndBackground -> 20501
        }
}
