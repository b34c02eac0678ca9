/*
 * Sends analytics events to the Welredor SDK, either as page views or as identity updates.
 * configure must run before anything else, because it creates the Welredor instance or adopts
 * the injected fakeWelredor. Until then, trackEvent and dispatch throw. trackEvent
 * routes its two accepted event names to trackPage or updateIdentity. The class shares one open
 * PageTracker: each page track closes the previous tracker, and the lifecycle callbacks pause,
 * resume or close whichever tracker is current.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.content.Context
import android.net.Uri
import com.welredor.android.Alias
import com.welredor.android.EventProperties
import com.welredor.android.PageTracker
import com.welredor.android.Welredor
import kotlinx.coroutines.runBlocking
import callbacks.ErrorListener
import kotlinx.coroutines.CoroutineScope
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.commonutil.datetime.clock.Clock
import sg.com.selsadex.platform.android.commonutil.stringmanipulation.singleLine
import sg.com.selsadex.platform.android.commonutil.uniqueidgen.UniqueIdGenerator
import sg.com.selsadex.platform.android.commonutil.uniqueidgen.UniqueIdGeneratorImpl
import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction
import sg.com.selsadex.platform.android.panoptes.core.payload.PanoptesPayloadKey
import java.io.IOException
import java.security.MessageDigest
import java.util.UUID

/**
 * When fakeWelredor is given, configure uses it instead of building an SDK instance, and also
 * adopts it when the config has no Welredor section.
 */
internal class WelredorEventDispatcher(
    private val context: Context,
    private val logger: AndroidLogger,
    private val logTag: String,
    private val uniqueIdGenerator: UniqueIdGenerator,
    private val fakeWelredor: Welredor? = null,
) : Dispatcher {
    /**
     * The creator wires a UniqueIdGeneratorImpl from the context and leaves fakeWelredor null, so
     * configure builds a real Welredor instance.
     */
    companion object Creator : DispatcherFactory {
        /**
         * These two names are the only event names trackEvent accepts; any other name fails its
         * require check.
         */
        const val TRACK_PAGE_EVENT_NAME = "welredor_track_page_event_name"
        const val UPDATE_IDENTITY_EVENT_NAME = "welredor_update_identity_event_name"

        override fun createDispatcher(
            context: Context,
            logger: AndroidLogger,
            logTag: String,
            clock: Clock,
            errorListener: ErrorListener,
            analyticsScope: CoroutineScope,
        ): Dispatcher {
            return WelredorEventDispatcher(
                context = context,
                logger = logger,
                logTag = logTag,
                uniqueIdGenerator = UniqueIdGeneratorImpl(context),
            )
        }
    }

    /**
     * This flag is set at the very start of updateIdentity, even when that call later fails. As a
     * result, trackPage triggers the implicit identity update at most once.
     */
    private var identityUpdateStarted: Boolean = false
    private var welredor: Welredor? = null
    /**
     * Holds the tracker returned by the latest trackPage call; each new page view replaces it.
     */
    private var pageTracker: PageTracker? = null

    private suspend fun trackPage(
        welredor: Welredor,
        payload: Map<String, Any>,
    ) {
        // If no identity has been set yet, the first page view sets one first, using only the
        // app-scoped id because the payload is empty.
        if (!identityUpdateStarted) {
            updateIdentity(welredor, emptyMap())
        }
        // The previous tracker is closed before a new one is opened, so only one page view is
        // tracked at a time.
        runBlocking { pageTracker?.close() }
        pageTracker = null
        val titleKey = PanoptesPayloadKey.Welredor.TrackPageTitle.value
        val urlKey = PanoptesPayloadKey.Welredor.TrackPageUrl.value
        val title = payload[titleKey] as? String
        val url = payload[urlKey] as? String
        // Title and URL are removed from the properties because they are passed separately, as
        // trackPage's title and path arguments.
        val welredorPayload =
            buildMap {
                putAll(payload)
                remove(titleKey)
                remove(urlKey)
            }
        logger.withTag(logTag).debug("Tracking page with Welredor payload: $payload")
        pageTracker =
            welredor.trackPage(
                eventProperties =
                    EventProperties.Builder()
                        .with("isp_info", EventProperties.ISP_INFO)
                        .with("geo_info", EventProperties.GEO_INFO)
                        .with("ip_address", EventProperties.IP_ADDRESS_HASH)
                        .apply {
                            // Values are converted by type. Blank strings are dropped, and lists
                            // keep only their String elements. For example, listOf("a", 1) becomes
                            // withStrings(key, ["a"]), and a list with no strings left is skipped.
                            for (item in welredorPayload) {
                                when (val value = item.value) {
                                    is String -> {
                                        value.takeIf { it.isNotBlank() }?.also {
                                            with(item.key, it)
                                        }
                                    }

                                    is Int -> {
                                        with(item.key, value)
                                    }

                                    is List<*> -> {
                                        value.filterIsInstance<String>().takeIf {
                                            it.isNotEmpty()
                                        }?.also { withStrings(item.key, it) }
                                    }

                                    else -> {
                                        // Any other type, such as Long or Boolean, throws before
                                        // welredor.trackPage is called, so no new tracker is
                                        // opened for that payload.
                                        throw IllegalArgumentException(
                                            "Unsupported EventProperties data type for (${item.key}, $value)",
                                        )
                                    }
                                }
                            }
                        }.build(),
                title = title?.takeIf { it.isNotBlank() },
                path = url?.takeIf { it.isNotBlank() }?.let { Uri.parse(it) },
            )
    }

    private suspend fun updateIdentity(
        welredor: Welredor,
        payload: Map<String, Any>,
    ) {
        // The flag is set before the try block, so a failure below still counts as started.
        identityUpdateStarted = true
        val email = payload[PanoptesPayloadKey.Welredor.UpdateIdentityUserEmail.value] as? String
        val aliases = mutableListOf<Alias>()

        try {
            val uniqueId = uniqueIdGenerator.appStorageScoped()
            logger.withTag(logTag).debug("Setting welredor identity userid: $uniqueId")
            // The app-scoped id is always sent as the "userid" alias with priority 0. A non-blank
            // email adds "ptid" with priority 1.
            aliases += Alias.create("userid", uniqueId, 0)

            email?.takeIf {
                it.isNotBlank()
            }?.also {
                logger.withTag(logTag).debug("Setting welredor email identity: $email")
                var sha256Hash: String
                it.trim().lowercase().also { subject ->
                    sha256Hash =
                        MessageDigest
                            .getInstance("SHA-256")
                            .digest(subject.toByteArray())
                            .joinToString("") { byte -> "%02x".format(byte) }
                }
                logger.withTag(logTag).debug("SHA-256 hash of welredor email identity: $sha256Hash")
                aliases += Alias.create("ptid", sha256Hash, 1)
            }

            welredor.setIdentity(aliases)
        } catch (e: IOException) {
            logger.withTag(logTag).error("Failed to set welredor user identity", e)
        }
    }

    override suspend fun trackEvent(
        eventName: String,
        payload: Map<String, Any>,
    ) {
        // The instance stays null until configure has run with a Welredor config or a fake
        // instance.
        val welredor =
            this.welredor
                ?: throw IllegalArgumentException(
                    """
            Welredor config is not set. Skipping dispatch of Welredor event: 
            $eventName with payload: $payload
            """.singleLine(),
                )
        require(eventName == TRACK_PAGE_EVENT_NAME || eventName == UPDATE_IDENTITY_EVENT_NAME) {
            """
            Failed to dispatch Welredor event: $eventName with payload: $payload. 
            Expected event name to be: $TRACK_PAGE_EVENT_NAME or $UPDATE_IDENTITY_EVENT_NAME.
            """.singleLine()
        }

        when (eventName) {
            TRACK_PAGE_EVENT_NAME -> trackPage(welredor, payload)
            UPDATE_IDENTITY_EVENT_NAME -> updateIdentity(welredor, payload)
        }
    }

    /**
     * The only supported action is GetWelredorInstance, which returns the live Welredor instance
     * to the caller.
     */
    override suspend fun dispatch(action: PanoptesAction): Any {
        val welredor =
            requireNotNull(welredor) {
                "Did not handle action: $action. Welredor is not initialized."
            }
        require(action == PanoptesAction.GetWelredorInstance) {
            """
            Did not handle action: $action. 
            Expected action to be: ${PanoptesAction.GetWelredorInstance}.
            """.singleLine()
        }
        logger.withTag(logTag).debug("Handling action: $action on Welredor.")
        return welredor
    }

    /**
     * The lifecycle callbacks do nothing until a page has been tracked.
     */
    override fun onDestroy() {
        pageTracker?.also {
            logger.withTag(logTag).debug("Closing the current welredor page tracker")
            it.close()
        }
    }

    override fun onPause() {
        pageTracker?.also {
            logger.withTag(logTag).debug("Pausing the current welredor page tracker")
            it.pause()
        }
    }

    override fun onResume() {
        pageTracker?.also {
            logger.withTag(logTag).debug("Resuming the current welredor page tracker")
            it.resume()
        }
    }

    override fun configure(config: PanoptesConfig) {
        // Initialization happens once: later calls keep the existing instance and ignore any new
        // Welredor config. UUID.fromString throws IllegalArgumentException for a malformed
        // workspace id or API key.
        this.welredor =
            welredor ?: config.welredorConfig?.let { welredorConfig ->
                logger.withTag(logTag).debug("Initializing Welredor with config: $welredorConfig")
                (
                    fakeWelredor
                        ?: Welredor(
                            context = context,
                            workspaceId = UUID.fromString(welredorConfig.workspaceId),
                            apiKey = UUID.fromString(welredorConfig.apiKey),
                            aliasProviders = welredorConfig.aliasProviders,
                        )
                ).apply {
                    // Developer mode is on only for the DEBUG build type; this applies to the fake
                    // instance too.
                    developerMode = config.buildType == PanoptesConfig.BuildType.DEBUG
                }
            } ?: fakeWelredor
    }
}
