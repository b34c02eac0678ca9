/*
 * Forwards page-view and view events to the Chartbeat tracker once configure has applied a
 * Chartbeat config. trackEvent sets the tracker's user type from the visitor category and drops
 * disabled or filtered page views. It then builds a PageViewInfo from the custom payload keys,
 * falling back to the internal keys, and sends it only when it differs from the last one sent.
 * lastPageView is the shared state: onResume re-sends it, onPause reports leaving it, initialize
 * reports interaction only while it is set, and the pause action clears it. trackEvent and
 * dispatch throw until configure has run.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.content.Context

import callbacks.ErrorListener

import sg.com.selsadex.platform.android.commonutil.datetime.clock.Clock

import com.chartbeat.androidsdk.Tracker

import sg.com.selsadex.platform.android.panoptes.config.ChartbeatConfig

import kotlinx.coroutines.CoroutineScope

import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger

import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction
import sg.com.selsadex.platform.android.panoptes.core.payload.InternalPayloadKey
import sg.com.selsadex.platform.android.panoptes.core.payload.PanoptesPayloadKey.Chartbeat
import sg.com.selsadex.platform.android.panoptes.extensions.analytics.VisitorCategory


internal class ChartbeatDispatcher(
    private val context: Context,
    private val logger: AndroidLogger,
    private val logTag: String,
) : Dispatcher {
    /**
     * A data class, so comparing it with lastPageView checks all four fields; the same id and
     * title with different authors counts as a new view.
     */
    private data class PageViewInfo(
        val viewId: String,
        val viewTitle: String,
        val authors: List<String>,
        val sections: String?,
    )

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
        ): Dispatcher = ChartbeatDispatcher(context, logger, logTag)
    }

    /**
     * Non-null only after Tracker.setupTracker has been called from configure.
     */
    private var chartbeatConfig: ChartbeatConfig? = null
    /**
     * When non-null, spaces inside each author name are replaced with this value.
     */
    private var authorSeparator: String? = null
    /**
     * The view most recently sent to the tracker; null before the first send and after the
     * pause-tracker action.
     */
    private var lastPageView: PageViewInfo? = null

    override fun configure(config: PanoptesConfig) {
        // Only the first config that carries a Chartbeat section takes effect, and later ones are
        // ignored even if they differ; a config without one leaves this null, so a later call can
        // still set up.
        if (chartbeatConfig == null) {
            config.chartbeatConfig?.let { chartbeatConfig ->
                logger.forTag(logTag).info("Initializing Chartbeat with config: $chartbeatConfig")
                Tracker.setupTracker(
                    chartbeatConfig.accountId,
                    chartbeatConfig.domain,
                    context,
                    chartbeatConfig.appName,
                )
                // DEBUG_MODE is only ever switched on here and is never reset to false.
                if (config.buildType == PanoptesConfig.BuildType.DEBUG) {
                    Tracker.DEBUG_MODE = true
                }

                // Stored only after setup, so the check in trackEvent passes only once the tracker
                // exists.
                this.chartbeatConfig = chartbeatConfig
                this.authorSeparator = chartbeatConfig.authorSeparator
            }
        }
    }

    override suspend fun trackEvent(
        eventName: String,
        eventPayload: EventPayload,
    ) {
        // Throws IllegalArgumentException when configure has not yet stored a Chartbeat config.
        requireNotNull(chartbeatConfig) {
            """
            Chartbeat config is not set. 
            Skipping dispatch of event: $eventName with payload: $eventPayload
            """.trimIndent()
        }

        // Any event name other than these two throws.
        require(
            eventName == "chartbeat_page_view_event_name" || eventName == "chartbeat_view_event_name",
        ) {
            """
            Failed to dispatch Chartbeat event: $eventName with payload: $eventPayload. 
            Expected event name to be: chartbeat_page_view_event_name or chartbeat_view_event_name.
            """.trimIndent()
        }

        // User type is set before the page-view checks below, so a disabled or filtered page view
        // still updates it.
        getPayloadString(eventPayload, InternalPayloadKey.VisitorCategory.key)?.let { visitorCategory ->
            when (VisitorCategory.fromString(visitorCategory)) {
                VisitorCategory.REGISTERED -> {
                    Tracker.setUserLoggedIn()
                }

                // All three paying categories map to the same paid state.
                VisitorCategory.SUBSCRIBER, VisitorCategory.IAP, VisitorCategory.IAP_SUBSCRIBER -> {
                    Tracker.setUserPaid()
                }

                VisitorCategory.ANONYMOUS -> {
                    Tracker.setUserAnonymous()
                }

                else -> {
                    // Other categories leave the Chartbeat user type unchanged
                }
            }
        }

        // Page views are skipped when disabled in the config or when a payload value matches a configured filter
        if (eventName == "chartbeat_page_view_event_name") {
            // isEnabled is checked only for page-view events; chartbeat_view_event_name events are
            // still sent when it is false.
            if (chartbeatConfig?.isEnabled == false) {
                return
            }

            // Each filter maps a payload key to a set of values, and the event is dropped if any
            // key's string value is in its set. For example, filter {k: [x]} with payload k = x
            // drops the event, while a missing or blank k never matches.
            val eventFilters = chartbeatConfig?.eventFilters ?: emptyMap()
            val shouldFilterEvent =
                eventFilters.any { (filterKey, allowedValues) ->
                    val value = getPayloadString(eventPayload, filterKey)
                    value != null && allowedValues.contains(value)
                }
            if (shouldFilterEvent) {
                return
            }
        }

        // Sent only when it differs from the previous view, so a repeated identical event neither
        // logs nor calls the tracker.
        val pageViewInfo = buildPageViewInfo(eventPayload)

        if (pageViewInfo != lastPageView) {
            logger.forTag(logTag).info("Dispatching Chartbeat event: $eventName with payload: $eventPayload")
            trackView(pageViewInfo)
            // Updated only after trackView, so the next comparison is against what was actually
            // sent.
            lastPageView = pageViewInfo
        }
    }

    /**
     * The GA4 screen name wins over the GA3 one.
     */
    private fun resolveScreenName(eventPayload: EventPayload): String? {
        return getPayloadString(eventPayload, InternalPayloadKey.ScreenNameGA4.key)
            ?: getPayloadString(eventPayload, InternalPayloadKey.ScreenNameGA3.key)
    }

    /**
     * Custom Chartbeat keys take precedence over internal keys. With only Url "u" and PageName "p"
     * present, the result has viewId "u", viewTitle "p", no authors and null sections. An empty
     * payload yields "unknown" for both id and title.
     */
    private fun buildPageViewInfo(eventPayload: EventPayload): PageViewInfo {
        val customViewId = getPayloadString(eventPayload, Chartbeat.CustomViewId.key)
        val customViewTitle = getPayloadString(eventPayload, Chartbeat.CustomViewTitle.key)
        val customSection = getPayloadString(eventPayload, Chartbeat.CustomSection.key)
        val customArticleAuthors = getPayloadString(eventPayload, Chartbeat.CustomArticleAuthors.key)

        val url = getPayloadString(eventPayload, InternalPayloadKey.Url.key)
        val pageName = getPayloadString(eventPayload, InternalPayloadKey.PageName.key)
        val screenName = resolveScreenName(eventPayload)
        val chapter1 = getPayloadString(eventPayload, InternalPayloadKey.Chapter1.key)
        val articleAuthorName = getPayloadString(eventPayload, InternalPayloadKey.ArticleAuthorName.key)

        val viewId = customViewId ?: url ?: screenName ?: "unknown"
        val viewTitle = customViewTitle ?: pageName ?: screenName ?: "unknown"
        val sections = customSection ?: chapter1
        val authorString = customArticleAuthors ?: articleAuthorName
        // Splits on commas and trims each name. With separator "-", "Ann Lee, Bo" becomes
        // [Ann-Lee, Bo]. An empty piece such as the middle of "A,,B" is kept as an empty string.
        val authors =
            authorString
                ?.split(",")
                ?.map { author ->
                    val trimmedAuthor = author.trim()
                    authorSeparator?.let { separator ->
                        trimmedAuthor.replace(" ", separator)
                    } ?: trimmedAuthor
                }.orEmpty()
        return PageViewInfo(viewId, viewTitle, authors, sections)
    }

    /**
     * Non-String values and blank strings are both treated as absent and return null.
     */
    private fun getPayloadString(
        eventPayload: EventPayload,
        key: String,
    ) = eventPayload[key]?.let { it as? String }?.takeIf { it.isNotBlank() }

    /**
     * Authors and sections are passed to the tracker only when present; nothing is sent for them
     * otherwise.
     */
    private fun trackView(pageViewInfo: PageViewInfo) {
        Tracker.trackView(context, pageViewInfo.viewId, pageViewInfo.viewTitle)
        if (pageViewInfo.authors.isNotEmpty()) {
            Tracker.setAuthors(pageViewInfo.authors)
        }
        if (!pageViewInfo.sections.isNullOrEmpty()) {
            Tracker.setSections(pageViewInfo.sections)
        }
    }

    /**
     * Reports user interaction only once the tracker is set up and at least one view has been sent
     * since the last pause action.
     */
    override fun initialize() {
        if (chartbeatConfig != null && lastPageView != null) {
            logger.forTag(logTag).info("User interacted - Notifying Chartbeat tracker.")
            Tracker.userInteracted()
        }
    }

    /**
     * Only the pause action is handled here; every other action goes to the Dispatcher default.
     */
    override suspend fun dispatch(action: PanoptesAction) {
        requireNotNull(chartbeatConfig) { "Did not handle action: $action. Chartbeat is not initialized." }
        when (action) {
            PanoptesAction.PauseChartbeatTracker -> {
                logger.forTag(logTag).info("Pausing Chartbeat tracker.")
                Tracker.pauseTracker()
                // Clearing this makes the next event send even if it equals the last one, and it
                // stops onResume, onPause and initialize from acting until then.
                lastPageView = null
            }

            else -> super.dispatch(action)
        }
    }

    /**
     * Re-sends the last view without the equality check used by trackEvent.
     */
    override fun onResume() {
        lastPageView?.let { pageViewInfo ->
            logger.forTag(logTag).info("Resuming the current Chartbeat view: $pageViewInfo")
            trackView(pageViewInfo)
        }
    }

    /**
     * Reports leaving by view id but keeps lastPageView, so a following onResume sends the same
     * view again.
     */
    override fun onPause() {
        lastPageView?.let { pageViewInfo ->
            logger.forTag(logTag).info("Pausing the current Chartbeat view: $pageViewInfo")
            Tracker.userLeftView(pageViewInfo.viewId)
        }
    }
}
