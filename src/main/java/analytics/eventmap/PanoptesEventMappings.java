/*
 * Builds one static Ruleset during class initialization that says how each PanoptesEvent is sent
 * to each AnalyticsServiceType. The static block first makes one EventRuleset per event from four
 * maps: the event name each service receives, service sets for payload keys, per-service maps of
 * payload keys to fixed string values, and per-service key sets, which the local names call
 * blacklists. It then gathers every event pair into one insertion-ordered map and builds a second
 * table that pairs each service-specific payload key with every service except the one or two it
 * is named after. Both tables go to the Ruleset constructor, and callers read the result through
 * eventMappings or getEventMappings().
 */
package analytics.eventmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

import kotlin.TuplesKt;
import kotlin.ranges.RangesKt;

import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType;
import sg.com.selsadex.platform.android.panoptes.core.PanoptesEvent;
import sg.com.selsadex.platform.android.panoptes.core.payload.ClickAction;
import sg.com.selsadex.platform.android.panoptes.core.payload.ClickCategory;
import sg.com.selsadex.platform.android.panoptes.core.payload.InternalPayloadKey;
import sg.com.selsadex.platform.android.panoptes.core.payload.PanoptesPayloadKey;
import sg.com.selsadex.platform.android.panoptes.dispatcher.MoEngageEventDispatcher;

/**
 * The class has only static members and nothing here creates an instance. All of its work runs in
 * the static initializer when the class is first loaded, so any exception thrown while building a
 * map would surface as a class initialization failure on first use.
 */
public abstract class PanoptesEventMappings {

    /**
     * The field is assigned exactly once, by the last statement of the static block. Class
     * initialization finishes before other code can read a static field, so readers always see the
     * fully built Ruleset. The field itself is final, but the maps it was built from are mutable
     * Kotlin maps.
     */
    public static final Ruleset eventMappings;

    static {
        // Seven services get a name for a screen view; Comscore, which has its own ComscoreView
        // event below, is absent. GoogleAnalytics gets screen_view, which three other events below
        // also use. MoEngage takes its name from the dispatcher's ScreenView enum entry, so the
        // name sent here and the name the dispatcher defines cannot drift apart.
        Map<AnalyticsServiceType, String> screenViewEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "screen_view"), TuplesKt.to(AnalyticsServiceType.Neuron, "ScreenLoad"), TuplesKt.to(AnalyticsServiceType.Gfk, "default"), TuplesKt.to(AnalyticsServiceType.Lotame, "lotame_track_page_event_name"), TuplesKt.to(AnalyticsServiceType.Chartbeat, "chartbeat_page_view_event_name"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_content_view_event_name"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.ScreenView.getEventName()));
        // The ClickLabel key is paired with every AnalyticsServiceType entry, copied into a fresh
        // mutable set by toMutableSet, and with an empty per-service map. The three other
        // screen-view style events repeat this shape, each with its own set object, so changing
        // one event's set does not affect the others.
        Map<String, PayloadKeyRuleset> screenViewPayloadKeys = MapsKt.mutableMapOf(TuplesKt.to(InternalPayloadKey.ClickLabel.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), new LinkedHashMap<>())));
        // Only GoogleAnalytics gets a fixed value: IsVirtualPageView as the string false.
        // ScreenView, AutoRefreshScreenView and VirtualScreenView all reach GoogleAnalytics under
        // the same name, screen_view, and this key carries false, auto-refresh or true
        // respectively. mapOf gives a read-only inner map inside the mutable outer one.
        Map<AnalyticsServiceType, Map<String, String>> screenViewPayloadValuePipelines = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, MapsKt.mapOf(TuplesKt.to(InternalPayloadKey.IsVirtualPageView.getKey(), "false"))));
        // The argument order is name map, payload-key map, fixed-value map, then the per-service
        // key-set map, which is empty here. The empty LinkedHashMap<>() literals take their
        // generic type from the parameter slot, so an empty map placed in the wrong position still
        // compiles. Keep this order when adding events.
        Pair<PanoptesEvent, EventRuleset> screenViewEvent = TuplesKt.to(PanoptesEvent.ScreenView, new EventRuleset(screenViewEventName, screenViewPayloadKeys, screenViewPayloadValuePipelines, new LinkedHashMap<>()));

        // AutoRefreshScreenView is sent only to GoogleAnalytics, under the same screen_view name
        // as ScreenView. Neuron, Chartbeat and the other services that name ScreenView have no
        // name for this event.
        Map<AnalyticsServiceType, String> autoRefreshEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "screen_view"));
        Map<String, PayloadKeyRuleset> autoRefreshKeys = MapsKt.mutableMapOf(TuplesKt.to(InternalPayloadKey.ClickLabel.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), new LinkedHashMap<>())));
        // The auto-refresh string, rather than true or false, is the only thing in these rules
        // that distinguishes this GoogleAnalytics screen_view from the other two that carry
        // IsVirtualPageView.
        Map<AnalyticsServiceType, Map<String, String>> autoRefreshPayloadValuePipelines = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, MapsKt.mapOf(TuplesKt.to(InternalPayloadKey.IsVirtualPageView.getKey(), "auto-refresh"))));
        // Apart from its name map and fixed value, this ruleset matches ScreenView: the same
        // ClickLabel rule and an empty key-set map.
        Pair<PanoptesEvent, EventRuleset> autoRefreshEvent = TuplesKt.to(PanoptesEvent.AutoRefreshScreenView, new EventRuleset(autoRefreshEventName, autoRefreshKeys, autoRefreshPayloadValuePipelines, new LinkedHashMap<>()));

        // ElementView reuses the ScreenView names for GoogleAnalytics and Neuron, screen_view and
        // ScreenLoad, but names no other service.
        Map<AnalyticsServiceType, String> elementViewEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "screen_view"), TuplesKt.to(AnalyticsServiceType.Neuron, "ScreenLoad"));
        Map<String, PayloadKeyRuleset> elementViewPayloadKeys = MapsKt.mutableMapOf(TuplesKt.to(InternalPayloadKey.ClickLabel.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), new LinkedHashMap<>())));
        // An empty fixed-value map is passed here. Of the four events that give GoogleAnalytics
        // the name screen_view, this is the only one that sets no IsVirtualPageView value.
        Pair<PanoptesEvent, EventRuleset> elementViewEvent = TuplesKt.to(PanoptesEvent.ElementView, new EventRuleset(elementViewEventName, elementViewPayloadKeys, new LinkedHashMap<>(), new LinkedHashMap<>()));

        // Neuron gets VirtualScreenLoad instead of ScreenLoad, which gives virtual views their own
        // name there. Chartbeat and MoEngage get exactly the names ScreenView gives them, so for
        // those two services the two events carry the same name.
        Map<AnalyticsServiceType, String> virtualScreenViewEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "screen_view"), TuplesKt.to(AnalyticsServiceType.Neuron, "VirtualScreenLoad"), TuplesKt.to(AnalyticsServiceType.Chartbeat, "chartbeat_page_view_event_name"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.ScreenView.getEventName()));
        Map<String, PayloadKeyRuleset> virtualScreenViewPayloadKeys = MapsKt.mutableMapOf(TuplesKt.to(InternalPayloadKey.ClickLabel.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), new LinkedHashMap<>())));
        // GoogleAnalytics gets IsVirtualPageView as true, the third of the three values used
        // alongside screen_view.
        Map<AnalyticsServiceType, Map<String, String>> virtualScreenViewPayloadValuePipelines = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, MapsKt.mapOf(TuplesKt.to(InternalPayloadKey.IsVirtualPageView.getKey(), "true"))));
        // GoogleAnalytics and Neuron each get a one-key set holding the Pagination key. The other
        // services named above, Chartbeat and MoEngage, have no entry in this map.
        Map<AnalyticsServiceType, Set<String>> virtualScreenViewPayloadKeyBlacklist = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, SetsKt.setOf(InternalPayloadKey.Pagination.getKey())), TuplesKt.to(AnalyticsServiceType.Neuron, SetsKt.setOf(InternalPayloadKey.Pagination.getKey())));
        // This is the first event here with all four maps filled, so it is a useful model when an
        // event needs every kind of rule.
        Pair<PanoptesEvent, EventRuleset> virtualScreenViewEvent = TuplesKt.to(PanoptesEvent.VirtualScreenView, new EventRuleset(virtualScreenViewEventName, virtualScreenViewPayloadKeys, virtualScreenViewPayloadValuePipelines, virtualScreenViewPayloadKeyBlacklist));

        // ChartbeatView is sent only to Chartbeat, under a name that differs from the page view
        // name ScreenView and VirtualScreenView give Chartbeat.
        Map<AnalyticsServiceType, String> chartbeatViewEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.Chartbeat, "chartbeat_view_event_name"));
        // The fourth argument gives Chartbeat a set of the four Chartbeat custom keys. The global
        // payload-key table at the end of the block lists these same four keys, each paired with
        // every service except Chartbeat. A new Chartbeat custom key would need an entry in both
        // places to keep the two tables matching.
        Pair<PanoptesEvent, EventRuleset> chartbeatViewEvents = TuplesKt.to(PanoptesEvent.ChartbeatView, new EventRuleset(chartbeatViewEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.Chartbeat, kotlin.collections.SetsKt.setOf(PanoptesPayloadKey.Chartbeat.CustomViewId.getKey(), PanoptesPayloadKey.Chartbeat.CustomViewTitle.getKey(), PanoptesPayloadKey.Chartbeat.CustomSection.getKey(), PanoptesPayloadKey.Chartbeat.CustomArticleAuthors.getKey())))));

        // Four services have a custom-action name. Neuron's name, CustomAction, is also used by
        // Push, Search and ArticleEmbeddedUrlClick, so for Neuron those events share one name and
        // differ only in their payload rules.
        Map<AnalyticsServiceType, String> customActionEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "custom_app_event"), TuplesKt.to(AnalyticsServiceType.Neuron, "CustomAction"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_custom_action_event_name"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.CustomAction.getEventName()));
        // Both the GA3 and the GA4 screen-name keys are paired with every service, each in its own
        // copied set and with an empty per-service map.
        Map<String, PayloadKeyRuleset> customActionPayloadKeys = MapsKt.mutableMapOf(TuplesKt.to(InternalPayloadKey.ScreenNameGA3.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), new LinkedHashMap<>())), TuplesKt.to(InternalPayloadKey.ScreenNameGA4.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), new LinkedHashMap<>())));
        // Neuron gets the click category and click action keys. Singular gets those two plus
        // Level2SiteName and ClickLabel, four keys in all. GoogleAnalytics and MoEngage, which
        // also name this event, have no entry here.
        Map<AnalyticsServiceType, Set<String>> customActionPayloadKeyBlacklist = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.Neuron, kotlin.collections.SetsKt.setOf(InternalPayloadKey.ClickCategory.getKey(), InternalPayloadKey.ClickAction.getKey())), TuplesKt.to(AnalyticsServiceType.Singular, kotlin.collections.SetsKt.setOf(InternalPayloadKey.Level2SiteName.getKey(), InternalPayloadKey.ClickCategory.getKey(), InternalPayloadKey.ClickLabel.getKey(), InternalPayloadKey.ClickAction.getKey())));
        // No fixed values are set for a custom action, so its payload rules come only from the two
        // screen-name keys and the per-service key sets.
        Pair<PanoptesEvent, EventRuleset> customActionEvent = TuplesKt.to(PanoptesEvent.CustomAction, new EventRuleset(customActionEventName, customActionPayloadKeys, new LinkedHashMap<>(), customActionPayloadKeyBlacklist));

        // Push names three services: campaign_details for GoogleAnalytics, the shared CustomAction
        // for Neuron, and the dispatcher's CampaignDetails entry for MoEngage.
        Map<AnalyticsServiceType, String> pushEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "campaign_details"), TuplesKt.to(AnalyticsServiceType.Neuron, "CustomAction"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.CampaignDetails.getEventName()));
        // Push passes three empty maps, so its ruleset holds names only.
        Pair<PanoptesEvent, EventRuleset> pushEvent = TuplesKt.to(PanoptesEvent.Push, new EventRuleset(pushEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // Search follows the same three-service pattern as Push: search for GoogleAnalytics,
        // CustomAction for Neuron, and the dispatcher's Search entry for MoEngage.
        Map<AnalyticsServiceType, String> searchEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "search"), TuplesKt.to(AnalyticsServiceType.Neuron, "CustomAction"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.Search.getEventName()));
        // getEntries yields the enum constants in declaration order. They are read here both for
        // sizing the map and for the loop that fills it.
        Iterable<AnalyticsServiceType> searchServices = AnalyticsServiceType.getEntries();
        // The map is sized before it is filled. collectionSizeOrDefault uses the real entry count,
        // because the entries form a collection; the 10 applies only to a non-collection.
        // mapCapacity scales that count for the hash load factor, and coerceAtLeast raises the
        // result to 16. With eight services the scaled value is below 16, so the map starts at 16.
        // Only the starting capacity depends on this, not the contents.
        Map<AnalyticsServiceType, String> searchTermKeys = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(searchServices, 10)), 16));
        // Every service is mapped to the GA4 search term key
        for (AnalyticsServiceType type : searchServices) {
            // put replaces the value on a repeated key, but each enum constant appears once, so
            // the map ends with one entry per service, all holding the same GA4 key string.
            searchTermKeys.put(type, InternalPayloadKey.SearchTermGA4.getKey());
        }
        // The GA3 search-term key is the only payload-key rule in this class whose service set is
        // empty and whose per-service map is filled, here with the GA4 key for every service.
        // Every other rule has a filled set and an empty map. toMutableMap copies searchTermKeys,
        // so the rule does not share the loop's map.
        Map<String, PayloadKeyRuleset> searchPayloadKeys = MapsKt.mutableMapOf(TuplesKt.to(InternalPayloadKey.SearchTermGA3.getKey(), new PayloadKeyRuleset(new LinkedHashSet<>(), MapsKt.toMutableMap(searchTermKeys))));
        // Search has no fixed values and no per-service key sets; its only payload rule is the GA3
        // search-term entry.
        Pair<PanoptesEvent, EventRuleset> searchEvent = TuplesKt.to(PanoptesEvent.Search, new EventRuleset(searchEventName, searchPayloadKeys, new LinkedHashMap<>(), new LinkedHashMap<>()));

        // ScrollDepth goes to GoogleAnalytics as app_scroll_depth and to Neuron as ScrollDepth,
        // with no other service named.
        Map<AnalyticsServiceType, String> scrollDepthEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "app_scroll_depth"), TuplesKt.to(AnalyticsServiceType.Neuron, "ScrollDepth"));
        // Both services get a set holding only ScrollDepthPercentage, the same layout as the
        // Pagination sets for VirtualScreenView.
        Map<AnalyticsServiceType, Set<String>> scrollDepthPayloadKeyBlacklist = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, SetsKt.setOf(InternalPayloadKey.ScrollDepthPercentage.getKey())), TuplesKt.to(AnalyticsServiceType.Neuron, SetsKt.setOf(InternalPayloadKey.ScrollDepthPercentage.getKey())));
        // No payload-key rules or fixed values are given, so the key-set map is the only payload
        // setting for this event.
        Pair<PanoptesEvent, EventRuleset> scrollDepthEvent = TuplesKt.to(PanoptesEvent.ScrollDepth, new EventRuleset(scrollDepthEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), scrollDepthPayloadKeyBlacklist));

        // Login is named only for Neuron and Singular. GoogleAnalytics and MoEngage have no name
        // for it.
        Map<AnalyticsServiceType, String> userLoggedInEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.Neuron, "neuron_user_logged_in_event_name"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_login_event_name"));
        // Neuron's set holds MySPHUserId, which the global table pairs with every service except
        // Neuron. Singular's set holds VisitorCategory.
        Map<AnalyticsServiceType, Set<String>> userLoggedInPayloadKeyBlacklist = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.Neuron, SetsKt.setOf(PanoptesPayloadKey.Neuron.MySPHUserId.getKey())), TuplesKt.to(AnalyticsServiceType.Singular, SetsKt.setOf(InternalPayloadKey.VisitorCategory.getKey())));
        Pair<PanoptesEvent, EventRuleset> userLoggedInEvent = TuplesKt.to(PanoptesEvent.UserLoggedIn, new EventRuleset(userLoggedInEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), userLoggedInPayloadKeyBlacklist));

        // Logout has a name only for Neuron, so unlike UserLoggedIn, Singular receives no name for
        // UserLoggedOut.
        Map<AnalyticsServiceType, String> userLoggedOutEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.Neuron, "neuron_user_logged_out_event_name"));
        Pair<PanoptesEvent, EventRuleset> userLoggedOutEvent = TuplesKt.to(PanoptesEvent.UserLoggedOut, new EventRuleset(userLoggedOutEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // ComscoreView is the only event in this class that names Comscore.
        Map<AnalyticsServiceType, String> comscoreViewEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.Comscore, "comscore_view_event_name"));
        Pair<PanoptesEvent, EventRuleset> comscoreViewEvent = TuplesKt.to(PanoptesEvent.ComscoreView, new EventRuleset(comscoreViewEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // Only Neuron has a name for this event, the shared CustomAction.
        Map<AnalyticsServiceType, String> articleEmbeddedUrlClickEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.Neuron, "CustomAction"));
        // Neuron gets two fixed values: the click category from ClickCategory.Link and the click
        // action from ClickAction.Click. Both are read through getValue(), so they always match
        // those enum values. Apart from the name, these are the only rules this event has.
        Map<AnalyticsServiceType, Map<String, String>> articleEmbeddedUrlClickValuePipelines = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.Neuron, MapsKt.mapOf(TuplesKt.to(InternalPayloadKey.ClickCategory.getKey(), ClickCategory.Link.getValue()), TuplesKt.to(InternalPayloadKey.ClickAction.getKey(), ClickAction.Click.getValue()))));
        // ArticleEmbeddedUrlClick is the only event whose sole non-empty rule map, besides its
        // names, is the fixed-value map.
        Pair<PanoptesEvent, EventRuleset> articleEmbeddedUrlClickEvent = TuplesKt.to(PanoptesEvent.ArticleEmbeddedUrlClick, new EventRuleset(articleEmbeddedUrlClickEventName, new LinkedHashMap<>(), articleEmbeddedUrlClickValuePipelines, new LinkedHashMap<>()));

        // VideoStart and VideoPlay both give Singular the video session start name.
        // GoogleAnalytics gets video_start here and video_resume for VideoPlay, so the two events
        // differ only for GoogleAnalytics.
        Map<AnalyticsServiceType, String> videoStartEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_start"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_videoplay_session_start_event_name"));
        Pair<PanoptesEvent, EventRuleset> videoStartEvent = TuplesKt.to(PanoptesEvent.VideoStart, new EventRuleset(videoStartEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // No VideoResume event exists in this table; a video resume reaches GoogleAnalytics only
        // through VideoPlay under this name.
        Map<AnalyticsServiceType, String> videoPlayEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_resume"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_videoplay_session_start_event_name"));
        Pair<PanoptesEvent, EventRuleset> videoPlayEvent = TuplesKt.to(PanoptesEvent.VideoPlay, new EventRuleset(videoPlayEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // VideoPause, VideoClose and VideoComplete all give Singular the same video session end
        // name. Only their GoogleAnalytics names differ.
        Map<AnalyticsServiceType, String> videoPauseEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_pause"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_videoplay_session_end_event_name"));
        Pair<PanoptesEvent, EventRuleset> videoPauseEvent = TuplesKt.to(PanoptesEvent.VideoPause, new EventRuleset(videoPauseEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoCloseEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_close"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_videoplay_session_end_event_name"));
        Pair<PanoptesEvent, EventRuleset> videoCloseEvent = TuplesKt.to(PanoptesEvent.VideoClose, new EventRuleset(videoCloseEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // VideoSeek, VideoShare and VideoProgress, and every video event after VideoComplete
        // through VideoError, name GoogleAnalytics only and pass three empty maps, so they have no
        // payload rules.
        Map<AnalyticsServiceType, String> videoSeekEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_seek"));
        Pair<PanoptesEvent, EventRuleset> videoSeekEvent = TuplesKt.to(PanoptesEvent.VideoSeek, new EventRuleset(videoSeekEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoShareEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_share"));
        Pair<PanoptesEvent, EventRuleset> videoShareEvent = TuplesKt.to(PanoptesEvent.VideoShare, new EventRuleset(videoShareEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoProgressEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_progress"));
        Pair<PanoptesEvent, EventRuleset> videoProgressEvent = TuplesKt.to(PanoptesEvent.VideoProgress, new EventRuleset(videoProgressEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // VideoComplete is the last video event with a Singular name, and it reuses the session
        // end name as VideoPause and VideoClose do.
        Map<AnalyticsServiceType, String> videoCompleteEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_complete"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_videoplay_session_end_event_name"));
        Pair<PanoptesEvent, EventRuleset> videoCompleteEvent = TuplesKt.to(PanoptesEvent.VideoComplete, new EventRuleset(videoCompleteEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoImpressionEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_impression"));
        Pair<PanoptesEvent, EventRuleset> videoImpressionEvent = TuplesKt.to(PanoptesEvent.VideoImpression, new EventRuleset(videoImpressionEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoClickEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_click"));
        Pair<PanoptesEvent, EventRuleset> videoClickEvent = TuplesKt.to(PanoptesEvent.VideoClick, new EventRuleset(videoClickEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoMuteEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_mute"));
        Pair<PanoptesEvent, EventRuleset> videoMuteEvent = TuplesKt.to(PanoptesEvent.VideoMute, new EventRuleset(videoMuteEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoUnmuteEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_unmute"));
        Pair<PanoptesEvent, EventRuleset> videoUnmuteEvent = TuplesKt.to(PanoptesEvent.VideoUnmute, new EventRuleset(videoUnmuteEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoRewindEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_rewind"));
        Pair<PanoptesEvent, EventRuleset> videoRewindEvent = TuplesKt.to(PanoptesEvent.VideoRewind, new EventRuleset(videoRewindEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoForwardEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_forward"));
        Pair<PanoptesEvent, EventRuleset> videoForwardEvent = TuplesKt.to(PanoptesEvent.VideoForward, new EventRuleset(videoForwardEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoClickSpeedEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_click_speed"));
        Pair<PanoptesEvent, EventRuleset> videoClickSpeedEvent = TuplesKt.to(PanoptesEvent.VideoClickSpeed, new EventRuleset(videoClickSpeedEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoOrientationChangeEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_orientation_change"));
        Pair<PanoptesEvent, EventRuleset> videoOrientationChangeEvent = TuplesKt.to(PanoptesEvent.VideoOrientationChange, new EventRuleset(videoOrientationChangeEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoReplayEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_replay"));
        Pair<PanoptesEvent, EventRuleset> videoReplayEvent = TuplesKt.to(PanoptesEvent.VideoReplay, new EventRuleset(videoReplayEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoSkipNextEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_skip_next"));
        Pair<PanoptesEvent, EventRuleset> videoSkipNextEvent = TuplesKt.to(PanoptesEvent.VideoSkipNext, new EventRuleset(videoSkipNextEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoSkipPreviousEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_skip_previous"));
        Pair<PanoptesEvent, EventRuleset> videoSkipPreviousEvent = TuplesKt.to(PanoptesEvent.VideoSkipPrevious, new EventRuleset(videoSkipPreviousEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoFullscreenEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_fullscreen"));
        Pair<PanoptesEvent, EventRuleset> videoFullscreenEvent = TuplesKt.to(PanoptesEvent.VideoFullscreen, new EventRuleset(videoFullscreenEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoExitFullscreenEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_exit_fullscreen"));
        Pair<PanoptesEvent, EventRuleset> videoExitFullscreenEvent = TuplesKt.to(PanoptesEvent.VideoExitFullscreen, new EventRuleset(videoExitFullscreenEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> videoCustomEventEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_custom_event"));
        Pair<PanoptesEvent, EventRuleset> videoCustomEvent = TuplesKt.to(PanoptesEvent.VideoCustomEvent, new EventRuleset(videoCustomEventEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // VideoError closes the video block. Like the events just before it, it carries a
        // GoogleAnalytics name and nothing else.
        Map<AnalyticsServiceType, String> videoErrorEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "video_error"));
        Pair<PanoptesEvent, EventRuleset> videoErrorEvent = TuplesKt.to(PanoptesEvent.VideoError, new EventRuleset(videoErrorEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // AudioLoad names GoogleAnalytics only and has no Singular or MoEngage entry, unlike the
        // audio play, start, pause, complete and close events.
        Map<AnalyticsServiceType, String> audioLoadEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_load"));
        Pair<PanoptesEvent, EventRuleset> audioLoadEvent = TuplesKt.to(PanoptesEvent.AudioLoad, new EventRuleset(audioLoadEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // AudioPlay gives GoogleAnalytics audio_resume, the same name AudioResume uses below, and
        // gives Singular the audio session start name. Unlike AudioResume, it also names MoEngage,
        // so MoEngage is the only service that sees different names for the two events.
        Map<AnalyticsServiceType, String> audioPlayEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_resume"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_audioplay_session_start_event_name"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.AudioPlay.getEventName()));
        Pair<PanoptesEvent, EventRuleset> audioPlayEvent = TuplesKt.to(PanoptesEvent.AudioPlay, new EventRuleset(audioPlayEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // AudioStart, AudioPause, AudioComplete and AudioClose each name GoogleAnalytics, Singular
        // and MoEngage, as AudioPlay does. The MoEngage names come from the matching dispatcher
        // enum entries.
        Map<AnalyticsServiceType, String> audioStartEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_start"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_audioplay_session_start_event_name"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.AudioStart.getEventName()));
        Pair<PanoptesEvent, EventRuleset> audioStartEvent = TuplesKt.to(PanoptesEvent.AudioStart, new EventRuleset(audioStartEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> audioPauseEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_pause"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_audioplay_session_end_event_name"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.AudioPause.getEventName()));
        Pair<PanoptesEvent, EventRuleset> audioPauseEvent = TuplesKt.to(PanoptesEvent.AudioPause, new EventRuleset(audioPauseEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // AudioProgress and AudioPlayerDrag name GoogleAnalytics and MoEngage but have no Singular
        // name, so they produce no Singular session event.
        Map<AnalyticsServiceType, String> audioProgressEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_progress"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.AudioProgress.getEventName()));
        Pair<PanoptesEvent, EventRuleset> audioProgressEvent = TuplesKt.to(PanoptesEvent.AudioProgress, new EventRuleset(audioProgressEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // AudioComplete gives Singular the session end name, which AudioPause and AudioClose also
        // give it.
        Map<AnalyticsServiceType, String> audioCompleteEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_complete"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_audioplay_session_end_event_name"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.AudioComplete.getEventName()));
        Pair<PanoptesEvent, EventRuleset> audioCompleteEvent = TuplesKt.to(PanoptesEvent.AudioComplete, new EventRuleset(audioCompleteEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> audioPlayerDragEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_player_drag"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.AudioPlayerDrag.getEventName()));
        Pair<PanoptesEvent, EventRuleset> audioPlayerDragEvent = TuplesKt.to(PanoptesEvent.AudioPlayerDrag, new EventRuleset(audioPlayerDragEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // From AudioRewind to AudioTimer, most audio events name GoogleAnalytics only. AudioClose,
        // AudioResume and AudioReplay are the ones that also carry a Singular name, and only
        // AudioClose adds MoEngage.
        Map<AnalyticsServiceType, String> audioRewindEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_rewind"));
        Pair<PanoptesEvent, EventRuleset> audioRewindEvent = TuplesKt.to(PanoptesEvent.AudioRewind, new EventRuleset(audioRewindEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> audioForwardEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_forward"));
        Pair<PanoptesEvent, EventRuleset> audioForwardEvent = TuplesKt.to(PanoptesEvent.AudioForward, new EventRuleset(audioForwardEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> audioClickEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_click"));
        Pair<PanoptesEvent, EventRuleset> audioClickEvent = TuplesKt.to(PanoptesEvent.AudioClick, new EventRuleset(audioClickEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // AudioClose gives Singular the audio session end name, as AudioPause and AudioComplete
        // do.
        Map<AnalyticsServiceType, String> audioCloseEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_close"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_audioplay_session_end_event_name"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.AudioClose.getEventName()));
        Pair<PanoptesEvent, EventRuleset> audioCloseEvent = TuplesKt.to(PanoptesEvent.AudioClose, new EventRuleset(audioCloseEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> audioClickSpeedEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_click_speed"));
        Pair<PanoptesEvent, EventRuleset> audioClickSpeedEvent = TuplesKt.to(PanoptesEvent.AudioClickSpeed, new EventRuleset(audioClickSpeedEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // AudioResume repeats AudioPlay's GoogleAnalytics and Singular names but has no MoEngage
        // entry.
        Map<AnalyticsServiceType, String> audioResumeEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_resume"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_audioplay_session_start_event_name"));
        Pair<PanoptesEvent, EventRuleset> audioResumeEvent = TuplesKt.to(PanoptesEvent.AudioResume, new EventRuleset(audioResumeEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // AudioReplay counts as a session start for Singular, under the same name as AudioPlay,
        // AudioStart and AudioResume.
        Map<AnalyticsServiceType, String> audioReplayEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_replay"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_audioplay_session_start_event_name"));
        Pair<PanoptesEvent, EventRuleset> audioReplayEvent = TuplesKt.to(PanoptesEvent.AudioReplay, new EventRuleset(audioReplayEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> audioErrorEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_error"));
        Pair<PanoptesEvent, EventRuleset> audioErrorEvent = TuplesKt.to(PanoptesEvent.AudioError, new EventRuleset(audioErrorEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> audioQueueAddEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_queue_add"));
        Pair<PanoptesEvent, EventRuleset> audioQueueAddEvent = TuplesKt.to(PanoptesEvent.AudioQueueAdd, new EventRuleset(audioQueueAddEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> audioQueueRemoveEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_queue_remove"));
        Pair<PanoptesEvent, EventRuleset> audioQueueRemoveEvent = TuplesKt.to(PanoptesEvent.AudioQueueRemove, new EventRuleset(audioQueueRemoveEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> audioPlayerExpandEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_player_expand"));
        Pair<PanoptesEvent, EventRuleset> audioPlayerExpandEvent = TuplesKt.to(PanoptesEvent.AudioPlayerExpand, new EventRuleset(audioPlayerExpandEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> audioPlayerCollapseEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_player_collapse"));
        Pair<PanoptesEvent, EventRuleset> audioPlayerCollapseEvent = TuplesKt.to(PanoptesEvent.AudioPlayerCollapse, new EventRuleset(audioPlayerCollapseEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> audioSkipNextEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_skip_next"));
        Pair<PanoptesEvent, EventRuleset> audioSkipNextEvent = TuplesKt.to(PanoptesEvent.AudioSkipNext, new EventRuleset(audioSkipNextEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> audioSkipPreviousEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_skip_previous"));
        Pair<PanoptesEvent, EventRuleset> audioSkipPreviousEvent = TuplesKt.to(PanoptesEvent.AudioSkipPrevious, new EventRuleset(audioSkipPreviousEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> audioPlaylistClickEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_playlist_click"));
        Pair<PanoptesEvent, EventRuleset> audioPlaylistClickEvent = TuplesKt.to(PanoptesEvent.AudioPlaylistClick, new EventRuleset(audioPlaylistClickEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> audioCustomEventEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_custom_event"));
        Pair<PanoptesEvent, EventRuleset> audioCustomEvent = TuplesKt.to(PanoptesEvent.AudioCustomEvent, new EventRuleset(audioCustomEventEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // AudioTimer is the last audio event. Like the other GoogleAnalytics-only events, it has
        // three empty rule maps.
        Map<AnalyticsServiceType, String> audioTimerEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "audio_timer"));
        Pair<PanoptesEvent, EventRuleset> audioTimerEvent = TuplesKt.to(PanoptesEvent.AudioTimer, new EventRuleset(audioTimerEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // The two radio events name GoogleAnalytics only, as radio_play and radio_pause, with no
        // payload rules.
        Map<AnalyticsServiceType, String> radioPlayEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "radio_play"));
        Pair<PanoptesEvent, EventRuleset> radioPlayEvent = TuplesKt.to(PanoptesEvent.RadioPlay, new EventRuleset(radioPlayEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> radioPauseEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "radio_pause"));
        Pair<PanoptesEvent, EventRuleset> radioPauseEvent = TuplesKt.to(PanoptesEvent.RadioPause, new EventRuleset(radioPauseEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        //purchase
        Map<AnalyticsServiceType, String> purchaseViewItemListEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "view_item_list"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.PurchaseViewItemList.getEventName()));
        // The first three purchase steps name GoogleAnalytics and MoEngage and carry no payload
        // rules. Singular appears only for PurchaseSuccess and PurchaseFail.
        Pair<PanoptesEvent, EventRuleset> purchaseViewItemListEvent = TuplesKt.to(PanoptesEvent.PurchaseViewItemList, new EventRuleset(purchaseViewItemListEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> purchaseSelectItemEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "select_item"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.PurchaseSelectItem.getEventName()));
        Pair<PanoptesEvent, EventRuleset> purchaseSelectItemEvent = TuplesKt.to(PanoptesEvent.PurchaseSelectItem, new EventRuleset(purchaseSelectItemEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        Map<AnalyticsServiceType, String> purchaseBeginCheckoutEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "begin_checkout"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.PurchaseBeginCheckout.getEventName()));
        Pair<PanoptesEvent, EventRuleset> purchaseBeginCheckoutEvent = TuplesKt.to(PanoptesEvent.PurchaseBeginCheckout, new EventRuleset(purchaseBeginCheckoutEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>()));

        // PurchaseSuccess names GoogleAnalytics as purchase, Singular as its own success name, and
        // MoEngage through the dispatcher's PurchaseSuccess entry.
        Map<AnalyticsServiceType, String> purchaseSuccessEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "purchase"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_purchase_success"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.PurchaseSuccess.getEventName()));
        // GoogleAnalytics and MoEngage get identical five-key sets: transaction id, currency,
        // value, items and TransactionType. The first four are the keys the global table pairs
        // with every service except these two. Singular gets its own ProductId key plus
        // TransactionType.
        Map<AnalyticsServiceType, Set<String>> purchaseSuccessPayloadKeyBlacklist = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.Singular, kotlin.collections.SetsKt.setOf(PanoptesPayloadKey.Singular.ProductId.getKey(), InternalPayloadKey.TransactionType.getKey())), TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, kotlin.collections.SetsKt.setOf(PanoptesPayloadKey.GoogleAnalytics.TransactionId.getKey(), PanoptesPayloadKey.GoogleAnalytics.Currency.getKey(), PanoptesPayloadKey.GoogleAnalytics.Value.getKey(), PanoptesPayloadKey.GoogleAnalytics.Items.getKey(), InternalPayloadKey.TransactionType.getKey())), TuplesKt.to(AnalyticsServiceType.MoEngage, kotlin.collections.SetsKt.setOf(PanoptesPayloadKey.GoogleAnalytics.TransactionId.getKey(), PanoptesPayloadKey.GoogleAnalytics.Currency.getKey(), PanoptesPayloadKey.GoogleAnalytics.Value.getKey(), PanoptesPayloadKey.GoogleAnalytics.Items.getKey(), InternalPayloadKey.TransactionType.getKey())));
        Pair<PanoptesEvent, EventRuleset> purchaseSuccessEvent = TuplesKt.to(PanoptesEvent.PurchaseSuccess, new EventRuleset(purchaseSuccessEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), purchaseSuccessPayloadKeyBlacklist));

        // PurchaseFail names the same three services as PurchaseSuccess, with failure names in
        // place of success names.
        Map<AnalyticsServiceType, String> purchaseFailEventName = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, "purchase_failed"), TuplesKt.to(AnalyticsServiceType.Singular, "sng_purchase_fail"), TuplesKt.to(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.PurchaseFail.getEventName()));
        // For a failed purchase the sets are smaller. Singular gets only ProductId, and
        // GoogleAnalytics and MoEngage get only currency and value, leaving out transaction id,
        // items and TransactionType.
        Map<AnalyticsServiceType, Set<String>> purchaseFailPayloadKeyBlacklist = MapsKt.mutableMapOf(TuplesKt.to(AnalyticsServiceType.Singular, SetsKt.setOf(PanoptesPayloadKey.Singular.ProductId.getKey())), TuplesKt.to(AnalyticsServiceType.GoogleAnalytics, kotlin.collections.SetsKt.setOf(PanoptesPayloadKey.GoogleAnalytics.Currency.getKey(), PanoptesPayloadKey.GoogleAnalytics.Value.getKey())), TuplesKt.to(AnalyticsServiceType.MoEngage, kotlin.collections.SetsKt.setOf(PanoptesPayloadKey.GoogleAnalytics.Currency.getKey(), PanoptesPayloadKey.GoogleAnalytics.Value.getKey())));
        Pair<PanoptesEvent, EventRuleset> purchaseFailEvent = TuplesKt.to(PanoptesEvent.PurchaseFail, new EventRuleset(purchaseFailEventName, new LinkedHashMap<>(), new LinkedHashMap<>(), purchaseFailPayloadKeyBlacklist));

        // mutableMapOf builds a LinkedHashMap, so events keep the order in which they are listed
        // here. A repeated event constant would replace the earlier pair, but each constant
        // appears once in this list. A new event needs its pair added here as well; otherwise its
        // ruleset is built but never stored.
        Map<PanoptesEvent, EventRuleset> eventRulesets = MapsKt.mutableMapOf(screenViewEvent, autoRefreshEvent, elementViewEvent, virtualScreenViewEvent, chartbeatViewEvents, customActionEvent, pushEvent, searchEvent, scrollDepthEvent, userLoggedInEvent, userLoggedOutEvent, comscoreViewEvent, articleEmbeddedUrlClickEvent, videoStartEvent, videoPlayEvent, videoPauseEvent, videoCloseEvent, videoSeekEvent, videoShareEvent, videoProgressEvent, videoCompleteEvent, videoImpressionEvent, videoClickEvent, videoMuteEvent, videoUnmuteEvent, videoRewindEvent, videoForwardEvent, videoClickSpeedEvent, videoOrientationChangeEvent, videoReplayEvent, videoSkipNextEvent, videoSkipPreviousEvent, videoFullscreenEvent, videoExitFullscreenEvent, videoCustomEvent, videoErrorEvent, audioLoadEvent, audioPlayEvent, audioStartEvent, audioPauseEvent, audioProgressEvent, audioCompleteEvent, audioPlayerDragEvent, audioRewindEvent, audioForwardEvent, audioClickEvent, audioCloseEvent, audioClickSpeedEvent, audioResumeEvent, audioReplayEvent, audioErrorEvent, audioQueueAddEvent, audioQueueRemoveEvent, audioPlayerExpandEvent, audioPlayerCollapseEvent, audioSkipNextEvent, audioSkipPreviousEvent, audioPlaylistClickEvent, audioCustomEvent, audioTimerEvent, radioPlayEvent, radioPauseEvent, purchaseViewItemListEvent, purchaseSelectItemEvent, purchaseBeginCheckoutEvent, purchaseSuccessEvent, purchaseFailEvent);

        // Services other than Gfk
        Collection<AnalyticsServiceType> exceptGfk = new ArrayList<>();
        // Each of these loops walks getEntries in declaration order and skips one or two services,
        // so every list keeps the remaining services in enum order. This first list goes to the
        // Gfk UserSubscriptionType key.
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Gfk) {
                exceptGfk.add(type);
            }
        }
        // Services other than Neuron
        Collection<AnalyticsServiceType> exceptNeuronForUserId = new ArrayList<>();
        // This list is paired below with the MySPHUserId key, the same key Neuron's UserLoggedIn
        // set names.
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Neuron) {
                exceptNeuronForUserId.add(type);
            }
        }
        // Services other than MoEngage
        Collection<AnalyticsServiceType> exceptMoEngage = new ArrayList<>();
        // This list is paired with the MoEngage Email key.
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.MoEngage) {
                exceptMoEngage.add(type);
            }
        }
        // Services other than Chartbeat, one list per Chartbeat key
        Collection<AnalyticsServiceType> exceptChartbeatForViewId = new ArrayList<>();
        // The four Chartbeat lists have the same contents but are built separately, one per custom
        // key. toMutableSet also copies each list into a new set, so no two rules share a set
        // object.
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Chartbeat) {
                exceptChartbeatForViewId.add(type);
            }
        }
        Collection<AnalyticsServiceType> exceptChartbeatForViewTitle = new ArrayList<>();
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Chartbeat) {
                exceptChartbeatForViewTitle.add(type);
            }
        }
        Collection<AnalyticsServiceType> exceptChartbeatForSection = new ArrayList<>();
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Chartbeat) {
                exceptChartbeatForSection.add(type);
            }
        }
        Collection<AnalyticsServiceType> exceptChartbeatForAuthors = new ArrayList<>();
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Chartbeat) {
                exceptChartbeatForAuthors.add(type);
            }
        }
        // This is a second list of every service except Neuron, used for PseudoUserId rather than
        // MySPHUserId.
        Collection<AnalyticsServiceType> exceptNeuronForPseudoUserId = new ArrayList<>();
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Neuron) {
                exceptNeuronForPseudoUserId.add(type);
            }
        }
        // Services other than Google Analytics and Neuron
        Collection<AnalyticsServiceType> exceptGoogleAnalyticsAndNeuron = new ArrayList<>();
        // This list is used only for the Suid key. If the entries were GoogleAnalytics, Neuron,
        // Gfk and Lotame, it would hold Gfk and Lotame.
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.GoogleAnalytics && type != AnalyticsServiceType.Neuron) {
                exceptGoogleAnalyticsAndNeuron.add(type);
            }
        }
        // Services other than Singular, one list per Singular key
        Collection<AnalyticsServiceType> exceptSingularForProductId = new ArrayList<>();
        // There is one list per Singular key, ProductId, EntryPoint, Chapter1 and Chapter2, and
        // each holds every service except Singular.
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Singular) {
                exceptSingularForProductId.add(type);
            }
        }
        Collection<AnalyticsServiceType> exceptSingularForEntryPoint = new ArrayList<>();
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Singular) {
                exceptSingularForEntryPoint.add(type);
            }
        }
        Collection<AnalyticsServiceType> exceptSingularForChapter1 = new ArrayList<>();
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Singular) {
                exceptSingularForChapter1.add(type);
            }
        }
        Collection<AnalyticsServiceType> exceptSingularForChapter2 = new ArrayList<>();
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Singular) {
                exceptSingularForChapter2.add(type);
            }
        }
        // Services other than Google Analytics and MoEngage, one list per purchase key
        Collection<AnalyticsServiceType> exceptGoogleAnalyticsAndMoEngageForTransactionId = new ArrayList<>();
        // Four identical lists serve the transaction id, currency, value and items keys. Each
        // leaves out GoogleAnalytics and MoEngage, the two services whose PurchaseSuccess key sets
        // name those same keys.
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.GoogleAnalytics && type != AnalyticsServiceType.MoEngage) {
                exceptGoogleAnalyticsAndMoEngageForTransactionId.add(type);
            }
        }
        Collection<AnalyticsServiceType> exceptGoogleAnalyticsAndMoEngageForCurrency = new ArrayList<>();
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.GoogleAnalytics && type != AnalyticsServiceType.MoEngage) {
                exceptGoogleAnalyticsAndMoEngageForCurrency.add(type);
            }
        }
        Collection<AnalyticsServiceType> exceptGoogleAnalyticsAndMoEngageForValue = new ArrayList<>();
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.GoogleAnalytics && type != AnalyticsServiceType.MoEngage) {
                exceptGoogleAnalyticsAndMoEngageForValue.add(type);
            }
        }
        Collection<AnalyticsServiceType> exceptGoogleAnalyticsAndMoEngageForItems = new ArrayList<>();
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.GoogleAnalytics && type != AnalyticsServiceType.MoEngage) {
                exceptGoogleAnalyticsAndMoEngageForItems.add(type);
            }
        }

        // This is the global payload-key table. Each service-specific key maps to a rule whose set
        // holds every service except the key's owner or owners, copied by toMutableSet into a
        // fresh LinkedHashSet. LinkedVisitorId and LotameId are the only keys paired with every
        // service. Every rule here has an empty per-service map. Following the pattern, a new
        // service-specific key takes its own exclusion list above and an entry here.
        Map<String, PayloadKeyRuleset> payloadKeyRuleset = MapsKt.mutableMapOf(TuplesKt.to(PanoptesPayloadKey.Gfk.UserSubscriptionType.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptGfk), new LinkedHashMap<>())),
                TuplesKt.to(PanoptesPayloadKey.Neuron.MySPHUserId.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptNeuronForUserId), new LinkedHashMap<>())),
                TuplesKt.to(PanoptesPayloadKey.MoEngage.Email.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptMoEngage), new LinkedHashMap<>())),
                TuplesKt.to(PanoptesPayloadKey.Chartbeat.CustomViewId.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptChartbeatForViewId), new LinkedHashMap<>())),
                TuplesKt.to(PanoptesPayloadKey.Chartbeat.CustomViewTitle.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptChartbeatForViewTitle), new LinkedHashMap<>())),
                TuplesKt.to(PanoptesPayloadKey.Chartbeat.CustomSection.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptChartbeatForSection), new LinkedHashMap<>())),
                TuplesKt.to(PanoptesPayloadKey.Chartbeat.CustomArticleAuthors.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptChartbeatForAuthors), new LinkedHashMap<>())),
                TuplesKt.to(InternalPayloadKey.LinkedVisitorId.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), new LinkedHashMap<>())),
                TuplesKt.to(InternalPayloadKey.LotameId.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), new LinkedHashMap<>())),
                TuplesKt.to(InternalPayloadKey.PseudoUserId.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptNeuronForPseudoUserId), new LinkedHashMap<>())),
                TuplesKt.to(InternalPayloadKey.Suid.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptGoogleAnalyticsAndNeuron), new LinkedHashMap<>())),
                TuplesKt.to(PanoptesPayloadKey.Singular.ProductId.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptSingularForProductId), new LinkedHashMap<>())),
                TuplesKt.to(PanoptesPayloadKey.Singular.EntryPoint.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptSingularForEntryPoint), new LinkedHashMap<>())),
                TuplesKt.to(PanoptesPayloadKey.Singular.Chapter1.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptSingularForChapter1), new LinkedHashMap<>())),
                TuplesKt.to(PanoptesPayloadKey.Singular.Chapter2.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptSingularForChapter2), new LinkedHashMap<>())),
                TuplesKt.to(PanoptesPayloadKey.GoogleAnalytics.TransactionId.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptGoogleAnalyticsAndMoEngageForTransactionId), new LinkedHashMap<>())),
                TuplesKt.to(PanoptesPayloadKey.GoogleAnalytics.Currency.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptGoogleAnalyticsAndMoEngageForCurrency), new LinkedHashMap<>())),
                TuplesKt.to(PanoptesPayloadKey.GoogleAnalytics.Value.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptGoogleAnalyticsAndMoEngageForValue), new LinkedHashMap<>())),
                TuplesKt.to(PanoptesPayloadKey.GoogleAnalytics.Items.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptGoogleAnalyticsAndMoEngageForItems), new LinkedHashMap<>())));

        // The Ruleset receives an empty set first, then the event table through a raw Map cast,
        // then the payload-key table. Because this is the last statement of the static block, the
        // field is set only after every map above is complete.
        eventMappings = new Ruleset(new LinkedHashSet<>(), (Map) eventRulesets, payloadKeyRuleset);
    }

    /**
     * Returns the same Ruleset instance that the public field holds; no copy is made, so every
     * caller shares one object.
     */
    public static final Ruleset getEventMappings() {
        return eventMappings;
    }
}
