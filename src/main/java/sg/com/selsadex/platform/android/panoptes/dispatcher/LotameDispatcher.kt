/*
 * Forwards Panoptes actions and page-tracking events to a Lotame CrowdControl instance. configure
 * must first store a CrowdControl, and until it does, dispatch and trackEvent throw
 * IllegalArgumentException. A page event flows through buildTrackedState and buildTrackerData into
 * sendTrackingParams, which writes only the non-blank values onto the CrowdControl. The Lotame ID
 * is fetched lazily and cached in lotameId, which fetchLotameId fills and handleIdError resets.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.content.Context
import com.lotame.android.CrowdControl
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import build.AndroidBuild
import build.DefaultAndroidBuild
import callbacks.ErrorListener
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.commonutil.datetime.clock.Clock
import org.json.JSONException
import org.json.JSONObject
import rp.TrackingUtils
import sg.com.selsadex.platform.android.commonutil.activity.DeviceType
import sg.com.selsadex.platform.android.commonutil.activity.getDeviceType
import sg.com.selsadex.platform.android.panoptes.config.LotameConfig
import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction
import sg.com.selsadex.platform.android.panoptes.core.payload.InternalPayloadKey

/**
 * A dispatcher for Lotame.
 */
class LotameDispatcher internal constructor(
    private val context: Context,
    private val logger: AndroidLogger,
    private val logTag: String,
    private val androidBuild: AndroidBuild = DefaultAndroidBuild(),
    private val injectedCrowdControl: CrowdControl? = null
) : Dispatcher {

    private var crowdControl: CrowdControl? = null

    /**
     * Cache for the profile ID; empty means it was never fetched or the last fetch failed, so the
     * next GetLotameId fetches again.
     */
    private var lotameId: String = ""

    override fun configure(config: PanoptesConfig) {
        // Once a CrowdControl is stored, configure returns early every time after. If both the
        // config and the injected instance were null, crowdControl stays null and a later call can
        // still configure.
        if (crowdControl != null) {
            return
        }

        val lotameConfig: LotameConfig? = config.lotameConfig
        // An injected instance takes precedence over building a new one. With a null lotameConfig
        // it is still stored, but B() is not called on it.
        var cc: CrowdControl? = injectedCrowdControl
        if (lotameConfig != null) {
            logger.tag(logTag).debug("Initializing Lotame with config: $lotameConfig")
            cc = cc ?: CrowdControl(context, lotameConfig.clientId, CrowdControl.Protocol.HTTPS)
            cc.B()
        }

        crowdControl = cc
    }

    override suspend fun dispatch(action: PanoptesAction): Any {
        val cc = crowdControl ?: throw IllegalArgumentException(
            "Did not handle action: $action. Lotame is not initialized."
        )

        return when (action) {
            // GetLotameId returns the cached or freshly fetched ID, and every other action goes to
            // the Dispatcher default implementation.
            PanoptesAction.GetLotameId -> {
                logger.tag(logTag).debug("Handling action: $action on Lotame.")
                cc.fetchLotameId()
            }

            else -> super.dispatch(action)
        }
    }

    override suspend fun trackEvent(eventName: String, payload: Map<String, Any>): Any {
        val cc = crowdControl ?: throw IllegalArgumentException(
            """
            Lotame config is not set. 
            Skipping dispatch of event: $eventName with payload: $payload
            """.trimIndent()
        )

        // Only this single event name is accepted, and any other name throws even when a
        // CrowdControl is configured.
        if (eventName != "lotame_track_page_event_name") {
            throw IllegalArgumentException(
                """
                Failed to dispatch Lotame event: $eventName with payload: $payload. 
                Expected event name to be: lotame_track_page_event_name.
                """.trimIndent()
            )
        }

        val trackedState = buildTrackedState(payload)
        logger.tag(logTag).debug("Dispatching Lotame event: $eventName with payload: $trackedState")

        sendTrackingParams(cc, trackedState)

        if (cc.u()) {
            // Failures of this call are ignored.
            runCatching { cc.k() }
        }
        return Unit
    }

    private fun CrowdControl.fetchLotameId(): String {
        // Fetches only while the cache is empty. Example: a response of {"Profile":{"pid":"abc"}}
        // stores "abc", and later calls return it directly; a null response leaves the cache empty
        // and returns "".
        if (lotameId.isEmpty()) {
            try {
                val profileJson = this.n(3, TimeUnit.SECONDS)

                profileJson?.let {
                    val profile = JSONObject(it).getJSONObject("Profile")
                    val pid = profile.getString("pid")
                    // A pid equal to this literal is not stored, so the result stays empty and a
                    // later call retries.
                    if (pid != "Mnull") {
                        lotameId = pid
                    }
                }
            } catch (e: JSONException) {
                handleIdError(e)
            } catch (e: IOException) {
                handleIdError(e)
            }
        }

        return lotameId
    }

    private fun buildTrackedState(payload: Map<String, Any>): TrackedState {
        val trackerData = buildTrackerData(payload)
        val visitorId = payload[InternalPayloadKey.VisitorId.value] as? String ?: ""
        // A missing, non-string or blank visitor ID leaves the three Lotame fields empty, so
        // putIfNotBlank skips them. Otherwise the positional arguments fill lotameInt, lotameTp
        // and lotameTpid in that order.
        return if (visitorId.isBlank()) {
            TrackedState(trackerData = trackerData)
        } else {
            TrackedState("A1ldap", "ACME", visitorId, trackerData)
        }
    }

    private fun buildTrackerData(payload: Map<String, Any>): String {
        val contentType = payload[InternalPayloadKey.ContentType.value] as? String ?: ""
        val title = payload[InternalPayloadKey.PublicationName.value] as? String ?: ""
        val url = payload[InternalPayloadKey.ScreenNames.value] as? String ?: ""
        val platform = when (context.getDeviceType(androidBuild)) {
            DeviceType.Tablet -> "tablet"
            else -> "phone"
        }

        // Example: a non-pdf page on a tablet starts from "android tablet" with the title
        // appended, and any non-Tablet device uses "phone". A pdf uses "android:pdf" on every
        // device, and the screen name is then appended as a path.
        val platformData = when {
            contentType == "pdf" -> TrackingUtils.appendSegment("android:pdf", title)
            else -> TrackingUtils.appendSegment("android $platform", title)
        }

        return TrackingUtils.appendPath(platformData, url)
    }

    private fun sendTrackingParams(crowdControl: CrowdControl, trackedState: TrackedState) {
        with(crowdControl) {
            // lotameInt and trackerData are both written under the key int, with lotameInt first.
            putIfNotBlank("TP", trackedState.lotameTp)
            putIfNotBlank("tpid", trackedState.lotameTpid)
            putIfNotBlank("int", trackedState.lotameInt)
            putIfNotBlank("int", trackedState.trackerData)
        }
    }

    private fun CrowdControl.putIfNotBlank(key: String, value: String) {
        if (!value.isBlank()) {
            this.h(key, value)
        }
    }

    /**
     * Resetting to empty makes this call return "" and the next GetLotameId retry the fetch.
     */
    private fun handleIdError(cause: Exception) {
        logger.tag(logTag).error(cause, "Unable to get lotame id")
        lotameId = ""
    }

    private data class TrackedState(
        val lotameInt: String = "",
        val lotameTp: String = "",
        val lotameTpid: String = "",
        val trackerData: String
    )

    /**
     * Uses the default AndroidBuild and no injected CrowdControl; clock, errorListener and
     * analyticsScope are unused.
     */
    companion object : DispatcherFactory {

        override fun createDispatcher(
            context: Context,
            logger: AndroidLogger,
            logTag: String,
            clock: Clock,
            errorListener: ErrorListener,
            analyticsScope: CoroutineScope
        ): Dispatcher =
            LotameDispatcher(context, logger, logTag)
    }
}
