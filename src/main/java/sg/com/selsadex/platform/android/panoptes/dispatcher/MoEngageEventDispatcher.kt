/*
 * The factory builds the dispatcher with a file-backed identity store, an install tracker and an
 * id generator, and takes coreServices from its own argument. configure starts a version check
 * once on analyticsScope. trackEvent then checks the event name, derives an identity from the
 * payload and compares it with the stored one. It notifies the core services only on a change, and
 * only after that does it send the event.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.content.Context
import callbacks.ErrorListener
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.buildProperties
import coreservices.CoreServices
import identity.UserIdentity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.commonutil.uniqueidgen.UniqueIdGenerator
import sg.com.selsadex.platform.android.commonutil.uniqueidgen.UniqueIdGeneratorImpl
import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.payload.InternalPayloadKey
import sg.com.selsadex.platform.android.panoptes.core.payload.PanoptesPayloadKey

/**
 * Keeps MoEngage's view of the user: each event's visitor (or, without one, the app's own id) is
 * stored, and a change is told to the core services. The app version is recorded on configure, so
 * an install or update is seen once. Each event is then tracked on MoEngage's default instance.
 */
internal class MoEngageEventDispatcher(
    private val context: Context,
    private val logger: AndroidLogger,
    private val logTag: String,
    private val coreServices: CoreServices,
    private val analyticsScope: CoroutineScope,
    private val identityStore: SessionStore,
    private val appInstallStatusTracker: AppInstallStatusTracker,
    private val uniqueIdGenerator: UniqueIdGenerator,
) : Dispatcher {

    /** The MoEngage event names the ruleset gives. */
    enum class Event(val eventName: String) {
        ScreenView("Screen View"),
        CustomAction("Custom Action"),
        CampaignDetails("Campaign Details"),
        Search("Search"),
        AudioPlay("Audio Play"),
        AudioStart("Audio Start"),
        AudioPause("Audio Pause"),
        AudioProgress("Audio Progress"),
        AudioComplete("Audio Complete"),
        AudioPlayerDrag("Audio Player Drag"),
        AudioClose("Audio Close"),
        PurchaseViewItemList("Purchase View Item List"),
        PurchaseSelectItem("Purchase Select Item"),
        PurchaseBeginCheckout("Purchase Begin Checkout"),
        PurchaseSuccess("Purchase Success"),
        PurchaseFail("Purchase Fail"),
    }

    /**
     * Only the first configure launches the check, and later calls return at once whatever config
     * they carry. The flag is set before the launch, so a failed check is not retried.
     */
    private var appStatusChecked = false

    override fun configure(config: PanoptesConfig) {
        if (appStatusChecked) return
        appStatusChecked = true
        // This runs off the caller, so configure returns before the version is read or written.
        analyticsScope.launch {
            val current = appInstallStatusTracker.getAppVersionName()
            val stored = appInstallStatusTracker.readAppVersionName()
            // With current "2.1", a stored null logs "App installed: 2.1" and a stored "2.0" logs
            // "App updated: 2.0 -> 2.1". A stored "2.1" does nothing. The write comes after the
            // log, so the next run sees the version as unchanged.
            if (stored != current) {
                logger.forTag(logTag).info(if (stored == null) "App installed: $current" else "App updated: $stored -> $current")
                appInstallStatusTracker.writeAppVersionName(current)
            }
        }
    }

    override suspend fun trackEvent(eventName: String, eventPayload: EventPayload) {
        // Matching uses the spaced names such as "Screen View", not the enum names. Any other name
        // throws IllegalArgumentException before the identity is touched.
        require(Event.entries.any { it.eventName == eventName }) { "Event $eventName is not a MoEngage event." }
        // A missing, non-String or blank visitorId (such as "  ") counts as no visitor. The email
        // is read only for a visitor and stays null when it is absent or not a String.
        val visitorId = (eventPayload[InternalPayloadKey.VisitorId.key] as? String)?.takeIf { it.isNotBlank() }
        val identity = if (visitorId != null) {
            VisitorIdentity.Visitor(visitorId, eventPayload[PanoptesPayloadKey.MoEngage.Email.key] as? String)
        } else {
            VisitorIdentity.Anonymous(uniqueIdGenerator.appStorageScoped())
        }
        // When nothing is stored yet (null), the first event writes and notifies. After that, an
        // event whose identity compares equal to the stored one writes nothing.
        if (identity != identityStore.read()) {
            identityStore.write(identity)
            coreServices.notifyIdentityChanged(UserIdentity(identity.id))
        }
        logger.forTag(logTag).info("Dispatching MoEngage event: $eventName with payload: $eventPayload")
        // Every payload entry becomes a MoEngage attribute under its own key.
        MoEAnalyticsHelper.trackEvent(context, eventName, buildProperties { eventPayload.forEach { (key, value) -> addAttribute(key, value) } })
    }

    companion object {
        /**
         * The factory's fourth argument is ignored. The errorListener goes only to the identity
         * store.
         */
        fun factory(coreServices: CoreServices) = DispatcherFactory { context, logger, logTag, _, errorListener, analyticsScope ->
            create(context, logger, logTag, errorListener, coreServices, analyticsScope)
        }

        private fun create(
            context: Context,
            logger: AndroidLogger,
            logTag: String,
            errorListener: ErrorListener,
            coreServices: CoreServices,
            analyticsScope: CoroutineScope,
        ): Dispatcher = MoEngageEventDispatcher(
            context, logger, logTag, coreServices, analyticsScope,
            MoEngageIdentityStoreImpl(context, errorListener),
            AppInstallStatusTrackerImpl(context),
            UniqueIdGeneratorImpl(context),
        )
    }
}
