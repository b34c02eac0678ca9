package analytics.eventmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

import ranges.CollectionsCapacity;

import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType;
import sg.com.selsadex.platform.android.panoptes.core.PanoptesEvent;
import sg.com.selsadex.platform.android.panoptes.core.payload.ClickAction;
import sg.com.selsadex.platform.android.panoptes.core.payload.ClickCategory;
import sg.com.selsadex.platform.android.panoptes.core.payload.InternalPayloadKey;
import sg.com.selsadex.platform.android.panoptes.core.payload.PanoptesPayloadKey;
import sg.com.selsadex.platform.android.panoptes.dispatcher.MoEngageEventDispatcher;

import tuples.PairFactory;

/**
 * This class holds the fixed mapping from each PanoptesEvent to its per-service event names and
 * payload rules. It has only static members, and being abstract it cannot be instantiated
 * directly.
 */
public abstract class PanoptesEventMappings {

    /**
     * The ruleset is built once when the class is initialized and is shared by every caller. The
     * field is final, so the reference never changes.
     */
    public static final Ruleset eventMappings;

    static {
        // GoogleAnalytics gets "screen_view" for ScreenView, AutoRefreshScreenView, ElementView
        // and VirtualScreenView alike. For GoogleAnalytics, three of these differ only in the
        // IsVirtualPageView value each sets ("false", "auto-refresh", "true"), and ElementView
        // sets none. Neuron uses "ScreenLoad" here and for ElementView, but "VirtualScreenLoad"
        // for VirtualScreenView.
        Map<AnalyticsServiceType, String> screenViewEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "screen_view"), PairFactory.pairOf(AnalyticsServiceType.Neuron, "ScreenLoad"), PairFactory.pairOf(AnalyticsServiceType.Gfk, "default"), PairFactory.pairOf(AnalyticsServiceType.Lotame, "lotame_track_page_event_name"), PairFactory.pairOf(AnalyticsServiceType.Chartbeat, "chartbeat_page_view_event_name"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_content_view_event_name"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.ScreenView.getEventName()));
        // This ClickLabel rule is built from every service entry, and the same rule shape recurs
        // for AutoRefreshScreenView, ElementView and VirtualScreenView.
        Map<String, PayloadKeyRuleset> screenViewPayloadKeys = MapsKt.mutableMapOf(PairFactory.pairOf(InternalPayloadKey.ClickLabel.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), null, 2, null)));
        // The IsVirtualPageView value is set for GoogleAnalytics only; no other service has an
        // entry in this map.
        Map<AnalyticsServiceType, Map<String, String>> screenViewPayloadValuePipelines = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, MapsKt.mapOf(PairFactory.pairOf(InternalPayloadKey.IsVirtualPageView.getKey(), "false"))));
        Pair<PanoptesEvent, EventRuleset> screenViewEvent = PairFactory.pairOf(PanoptesEvent.ScreenView, new EventRuleset(screenViewEventName, screenViewPayloadKeys, screenViewPayloadValuePipelines, null, 8, null));

        // AutoRefreshScreenView has a GoogleAnalytics name only.
        Map<AnalyticsServiceType, String> autoRefreshEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "screen_view"));
        Map<String, PayloadKeyRuleset> autoRefreshKeys = MapsKt.mutableMapOf(PairFactory.pairOf(InternalPayloadKey.ClickLabel.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), null, 2, null)));
        // Here "auto-refresh" is the one IsVirtualPageView value that is neither "true" nor
        // "false". It is what separates this event from ScreenView under the shared
        // GoogleAnalytics name.
        Map<AnalyticsServiceType, Map<String, String>> autoRefreshPayloadValuePipelines = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, MapsKt.mapOf(PairFactory.pairOf(InternalPayloadKey.IsVirtualPageView.getKey(), "auto-refresh"))));
        Pair<PanoptesEvent, EventRuleset> autoRefreshEvent = PairFactory.pairOf(PanoptesEvent.AutoRefreshScreenView, new EventRuleset(autoRefreshEventName, autoRefreshKeys, autoRefreshPayloadValuePipelines, null, 8, null));

        // ElementView names only GoogleAnalytics and Neuron.
        Map<AnalyticsServiceType, String> elementViewEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "screen_view"), PairFactory.pairOf(AnalyticsServiceType.Neuron, "ScreenLoad"));
        Map<String, PayloadKeyRuleset> elementViewPayloadKeys = MapsKt.mutableMapOf(PairFactory.pairOf(InternalPayloadKey.ClickLabel.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), null, 2, null)));
        // No value map is passed, so unlike ScreenView no IsVirtualPageView value is set for
        // GoogleAnalytics.
        Pair<PanoptesEvent, EventRuleset> elementViewEvent = PairFactory.pairOf(PanoptesEvent.ElementView, new EventRuleset(elementViewEventName, elementViewPayloadKeys, null, null, 12, null));

        // Compared with ScreenView this drops Gfk, Lotame and Singular. It keeps Chartbeat and
        // MoEngage with the same names as ScreenView and gives Neuron a different one.
        Map<AnalyticsServiceType, String> virtualScreenViewEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "screen_view"), PairFactory.pairOf(AnalyticsServiceType.Neuron, "VirtualScreenLoad"), PairFactory.pairOf(AnalyticsServiceType.Chartbeat, "chartbeat_page_view_event_name"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.ScreenView.getEventName()));
        Map<String, PayloadKeyRuleset> virtualScreenViewPayloadKeys = MapsKt.mutableMapOf(PairFactory.pairOf(InternalPayloadKey.ClickLabel.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), null, 2, null)));
        Map<AnalyticsServiceType, Map<String, String>> virtualScreenViewPayloadValuePipelines = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, MapsKt.mapOf(PairFactory.pairOf(InternalPayloadKey.IsVirtualPageView.getKey(), "true"))));
        // GoogleAnalytics and Neuron both list Pagination for this event. ScreenView passes no
        // such sets.
        Map<AnalyticsServiceType, Set<String>> virtualScreenViewPayloadKeyBlacklist = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, SetsKt.setOf(InternalPayloadKey.Pagination.getKey())), PairFactory.pairOf(AnalyticsServiceType.Neuron, SetsKt.setOf(InternalPayloadKey.Pagination.getKey())));
        Pair<PanoptesEvent, EventRuleset> virtualScreenViewEvent = PairFactory.pairOf(PanoptesEvent.VirtualScreenView, new EventRuleset(virtualScreenViewEventName, virtualScreenViewPayloadKeys, virtualScreenViewPayloadValuePipelines, virtualScreenViewPayloadKeyBlacklist));

        Map<AnalyticsServiceType, String> chartbeatViewEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.Chartbeat, "chartbeat_view_event_name"));
        // Only Chartbeat has a name and a key set for this event. The set lists the four Chartbeat
        // custom keys, and the global rules for those keys at the end of this block each name
        // every service except Chartbeat.
        Pair<PanoptesEvent, EventRuleset> chartbeatViewEvents = PairFactory.pairOf(PanoptesEvent.ChartbeatView, new EventRuleset(chartbeatViewEventName, null, null, MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.Chartbeat, kotlin.collections.SetsKt.setOf(PanoptesPayloadKey.Chartbeat.CustomViewId.getKey(), PanoptesPayloadKey.Chartbeat.CustomViewTitle.getKey(), PanoptesPayloadKey.Chartbeat.CustomSection.getKey(), PanoptesPayloadKey.Chartbeat.CustomArticleAuthors.getKey()))), 6, null));

        // Neuron receives "CustomAction" as its name for CustomAction, Push, Search and
        // ArticleEmbeddedUrlClick alike.
        Map<AnalyticsServiceType, String> customActionEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "custom_app_event"), PairFactory.pairOf(AnalyticsServiceType.Neuron, "CustomAction"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_custom_action_event_name"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.CustomAction.getEventName()));
        // The GA3 and GA4 screen-name keys each get a rule over every service.
        Map<String, PayloadKeyRuleset> customActionPayloadKeys = MapsKt.mutableMapOf(PairFactory.pairOf(InternalPayloadKey.ScreenNameGA3.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), null, 2, null)), PairFactory.pairOf(InternalPayloadKey.ScreenNameGA4.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), null, 2, null)));
        // Neuron's set lists ClickCategory and ClickAction, the two keys that
        // ArticleEmbeddedUrlClick fills with fixed values for Neuron.
        Map<AnalyticsServiceType, Set<String>> customActionPayloadKeyBlacklist = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.Neuron, kotlin.collections.SetsKt.setOf(InternalPayloadKey.ClickCategory.getKey(), InternalPayloadKey.ClickAction.getKey())), PairFactory.pairOf(AnalyticsServiceType.Singular, kotlin.collections.SetsKt.setOf(InternalPayloadKey.Level2SiteName.getKey(), InternalPayloadKey.ClickCategory.getKey(), InternalPayloadKey.ClickLabel.getKey(), InternalPayloadKey.ClickAction.getKey())));
        Pair<PanoptesEvent, EventRuleset> customActionEvent = PairFactory.pairOf(PanoptesEvent.CustomAction, new EventRuleset(customActionEventName, customActionPayloadKeys, null, customActionPayloadKeyBlacklist, 4, null));

        // Push uses "campaign_details" for GoogleAnalytics and the shared "CustomAction" name for
        // Neuron.
        Map<AnalyticsServiceType, String> pushEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "campaign_details"), PairFactory.pairOf(AnalyticsServiceType.Neuron, "CustomAction"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.CampaignDetails.getEventName()));
        Pair<PanoptesEvent, EventRuleset> pushEvent = PairFactory.pairOf(PanoptesEvent.Push, new EventRuleset(pushEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> searchEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "search"), PairFactory.pairOf(AnalyticsServiceType.Neuron, "CustomAction"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.Search.getEventName()));
        Iterable<AnalyticsServiceType> searchServices = AnalyticsServiceType.getEntries();
        // LinkedHashMap keeps insertion order, so the entries follow getEntries() order. The
        // initial capacity only sizes the table; the loop below still adds exactly one entry per
        // service.
        Map<AnalyticsServiceType, String> searchTermKeys = new LinkedHashMap<>(CollectionsCapacity.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(searchServices, 10)), 16));
        // Every service is mapped to the GA4 search term key
        for (AnalyticsServiceType type : searchServices) {
            searchTermKeys.put(type, InternalPayloadKey.SearchTermGA4.getKey());
        }
        // This is the only key rule here with a null first argument and a per-service map as its
        // second. The rule sits under the SearchTermGA3 key, while every value in its map names
        // the SearchTermGA4 key.
        Map<String, PayloadKeyRuleset> searchPayloadKeys = MapsKt.mutableMapOf(PairFactory.pairOf(InternalPayloadKey.SearchTermGA3.getKey(), new PayloadKeyRuleset(null, MapsKt.toMutableMap(searchTermKeys), 1, null)));
        Pair<PanoptesEvent, EventRuleset> searchEvent = PairFactory.pairOf(PanoptesEvent.Search, new EventRuleset(searchEventName, searchPayloadKeys, null, null, 12, null));

        Map<AnalyticsServiceType, String> scrollDepthEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "app_scroll_depth"), PairFactory.pairOf(AnalyticsServiceType.Neuron, "ScrollDepth"));
        // GoogleAnalytics and Neuron both list ScrollDepthPercentage in their sets.
        Map<AnalyticsServiceType, Set<String>> scrollDepthPayloadKeyBlacklist = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, SetsKt.setOf(InternalPayloadKey.ScrollDepthPercentage.getKey())), PairFactory.pairOf(AnalyticsServiceType.Neuron, SetsKt.setOf(InternalPayloadKey.ScrollDepthPercentage.getKey())));
        Pair<PanoptesEvent, EventRuleset> scrollDepthEvent = PairFactory.pairOf(PanoptesEvent.ScrollDepth, new EventRuleset(scrollDepthEventName, null, null, scrollDepthPayloadKeyBlacklist, 6, null));

        // Neither login nor logout has a GoogleAnalytics name, and logout has a Neuron name only.
        Map<AnalyticsServiceType, String> userLoggedInEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.Neuron, "neuron_user_logged_in_event_name"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_login_event_name"));
        // Neuron's set names the Neuron user id key, whose global rule names every service but
        // Neuron. Singular's set names VisitorCategory, which has no global rule in this block.
        Map<AnalyticsServiceType, Set<String>> userLoggedInPayloadKeyBlacklist = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.Neuron, SetsKt.setOf(PanoptesPayloadKey.Neuron.MySPHUserId.getKey())), PairFactory.pairOf(AnalyticsServiceType.Singular, SetsKt.setOf(InternalPayloadKey.VisitorCategory.getKey())));
        Pair<PanoptesEvent, EventRuleset> userLoggedInEvent = PairFactory.pairOf(PanoptesEvent.UserLoggedIn, new EventRuleset(userLoggedInEventName, null, null, userLoggedInPayloadKeyBlacklist, 6, null));

        Map<AnalyticsServiceType, String> userLoggedOutEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.Neuron, "neuron_user_logged_out_event_name"));
        Pair<PanoptesEvent, EventRuleset> userLoggedOutEvent = PairFactory.pairOf(PanoptesEvent.UserLoggedOut, new EventRuleset(userLoggedOutEventName, null, null, null, 14, null));

        // ComscoreView is the only event that names Comscore.
        Map<AnalyticsServiceType, String> comscoreViewEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.Comscore, "comscore_view_event_name"));
        Pair<PanoptesEvent, EventRuleset> comscoreViewEvent = PairFactory.pairOf(PanoptesEvent.ComscoreView, new EventRuleset(comscoreViewEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> articleEmbeddedUrlClickEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.Neuron, "CustomAction"));
        // For Neuron, ClickCategory always takes ClickCategory.Link's value and ClickAction always
        // takes ClickAction.Click's value.
        Map<AnalyticsServiceType, Map<String, String>> articleEmbeddedUrlClickValuePipelines = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.Neuron, MapsKt.mapOf(PairFactory.pairOf(InternalPayloadKey.ClickCategory.getKey(), ClickCategory.Link.getValue()), PairFactory.pairOf(InternalPayloadKey.ClickAction.getKey(), ClickAction.Click.getValue()))));
        Pair<PanoptesEvent, EventRuleset> articleEmbeddedUrlClickEvent = PairFactory.pairOf(PanoptesEvent.ArticleEmbeddedUrlClick, new EventRuleset(articleEmbeddedUrlClickEventName, null, articleEmbeddedUrlClickValuePipelines, null, 10, null));

        // Singular session names are shared across video events: the start name for VideoStart and
        // VideoPlay, and the end name for VideoPause, VideoClose and VideoComplete. The remaining
        // video events have a GoogleAnalytics name only.
        Map<AnalyticsServiceType, String> videoStartEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_start"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_videoplay_session_start_event_name"));
        Pair<PanoptesEvent, EventRuleset> videoStartEvent = PairFactory.pairOf(PanoptesEvent.VideoStart, new EventRuleset(videoStartEventName, null, null, null, 14, null));

        // GoogleAnalytics receives "video_resume" for VideoPlay, not a play name.
        Map<AnalyticsServiceType, String> videoPlayEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_resume"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_videoplay_session_start_event_name"));
        Pair<PanoptesEvent, EventRuleset> videoPlayEvent = PairFactory.pairOf(PanoptesEvent.VideoPlay, new EventRuleset(videoPlayEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoPauseEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_pause"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_videoplay_session_end_event_name"));
        Pair<PanoptesEvent, EventRuleset> videoPauseEvent = PairFactory.pairOf(PanoptesEvent.VideoPause, new EventRuleset(videoPauseEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoCloseEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_close"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_videoplay_session_end_event_name"));
        Pair<PanoptesEvent, EventRuleset> videoCloseEvent = PairFactory.pairOf(PanoptesEvent.VideoClose, new EventRuleset(videoCloseEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoSeekEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_seek"));
        Pair<PanoptesEvent, EventRuleset> videoSeekEvent = PairFactory.pairOf(PanoptesEvent.VideoSeek, new EventRuleset(videoSeekEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoShareEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_share"));
        Pair<PanoptesEvent, EventRuleset> videoShareEvent = PairFactory.pairOf(PanoptesEvent.VideoShare, new EventRuleset(videoShareEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoProgressEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_progress"));
        Pair<PanoptesEvent, EventRuleset> videoProgressEvent = PairFactory.pairOf(PanoptesEvent.VideoProgress, new EventRuleset(videoProgressEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoCompleteEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_complete"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_videoplay_session_end_event_name"));
        Pair<PanoptesEvent, EventRuleset> videoCompleteEvent = PairFactory.pairOf(PanoptesEvent.VideoComplete, new EventRuleset(videoCompleteEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoImpressionEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_impression"));
        Pair<PanoptesEvent, EventRuleset> videoImpressionEvent = PairFactory.pairOf(PanoptesEvent.VideoImpression, new EventRuleset(videoImpressionEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoClickEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_click"));
        Pair<PanoptesEvent, EventRuleset> videoClickEvent = PairFactory.pairOf(PanoptesEvent.VideoClick, new EventRuleset(videoClickEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoMuteEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_mute"));
        Pair<PanoptesEvent, EventRuleset> videoMuteEvent = PairFactory.pairOf(PanoptesEvent.VideoMute, new EventRuleset(videoMuteEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoUnmuteEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_unmute"));
        Pair<PanoptesEvent, EventRuleset> videoUnmuteEvent = PairFactory.pairOf(PanoptesEvent.VideoUnmute, new EventRuleset(videoUnmuteEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoRewindEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_rewind"));
        Pair<PanoptesEvent, EventRuleset> videoRewindEvent = PairFactory.pairOf(PanoptesEvent.VideoRewind, new EventRuleset(videoRewindEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoForwardEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_forward"));
        Pair<PanoptesEvent, EventRuleset> videoForwardEvent = PairFactory.pairOf(PanoptesEvent.VideoForward, new EventRuleset(videoForwardEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoClickSpeedEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_click_speed"));
        Pair<PanoptesEvent, EventRuleset> videoClickSpeedEvent = PairFactory.pairOf(PanoptesEvent.VideoClickSpeed, new EventRuleset(videoClickSpeedEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoOrientationChangeEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_orientation_change"));
        Pair<PanoptesEvent, EventRuleset> videoOrientationChangeEvent = PairFactory.pairOf(PanoptesEvent.VideoOrientationChange, new EventRuleset(videoOrientationChangeEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoReplayEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_replay"));
        Pair<PanoptesEvent, EventRuleset> videoReplayEvent = PairFactory.pairOf(PanoptesEvent.VideoReplay, new EventRuleset(videoReplayEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoSkipNextEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_skip_next"));
        Pair<PanoptesEvent, EventRuleset> videoSkipNextEvent = PairFactory.pairOf(PanoptesEvent.VideoSkipNext, new EventRuleset(videoSkipNextEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoSkipPreviousEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_skip_previous"));
        Pair<PanoptesEvent, EventRuleset> videoSkipPreviousEvent = PairFactory.pairOf(PanoptesEvent.VideoSkipPrevious, new EventRuleset(videoSkipPreviousEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoFullscreenEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_fullscreen"));
        Pair<PanoptesEvent, EventRuleset> videoFullscreenEvent = PairFactory.pairOf(PanoptesEvent.VideoFullscreen, new EventRuleset(videoFullscreenEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoExitFullscreenEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_exit_fullscreen"));
        Pair<PanoptesEvent, EventRuleset> videoExitFullscreenEvent = PairFactory.pairOf(PanoptesEvent.VideoExitFullscreen, new EventRuleset(videoExitFullscreenEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoCustomEventEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_custom_event"));
        Pair<PanoptesEvent, EventRuleset> videoCustomEvent = PairFactory.pairOf(PanoptesEvent.VideoCustomEvent, new EventRuleset(videoCustomEventEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> videoErrorEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "video_error"));
        Pair<PanoptesEvent, EventRuleset> videoErrorEvent = PairFactory.pairOf(PanoptesEvent.VideoError, new EventRuleset(videoErrorEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioLoadEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_load"));
        Pair<PanoptesEvent, EventRuleset> audioLoadEvent = PairFactory.pairOf(PanoptesEvent.AudioLoad, new EventRuleset(audioLoadEventName, null, null, null, 14, null));

        // AudioPlay and AudioResume both map to "audio_resume" for GoogleAnalytics and to the
        // Singular session start name. Only AudioPlay also has a MoEngage name.
        Map<AnalyticsServiceType, String> audioPlayEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_resume"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_audioplay_session_start_event_name"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.AudioPlay.getEventName()));
        Pair<PanoptesEvent, EventRuleset> audioPlayEvent = PairFactory.pairOf(PanoptesEvent.AudioPlay, new EventRuleset(audioPlayEventName, null, null, null, 14, null));

        // The Singular session start name is shared by AudioPlay, AudioStart, AudioResume and
        // AudioReplay. The end name is shared by AudioPause, AudioComplete and AudioClose.
        Map<AnalyticsServiceType, String> audioStartEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_start"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_audioplay_session_start_event_name"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.AudioStart.getEventName()));
        Pair<PanoptesEvent, EventRuleset> audioStartEvent = PairFactory.pairOf(PanoptesEvent.AudioStart, new EventRuleset(audioStartEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioPauseEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_pause"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_audioplay_session_end_event_name"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.AudioPause.getEventName()));
        Pair<PanoptesEvent, EventRuleset> audioPauseEvent = PairFactory.pairOf(PanoptesEvent.AudioPause, new EventRuleset(audioPauseEventName, null, null, null, 14, null));

        // AudioProgress and AudioPlayerDrag have GoogleAnalytics and MoEngage names but no
        // Singular name.
        Map<AnalyticsServiceType, String> audioProgressEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_progress"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.AudioProgress.getEventName()));
        Pair<PanoptesEvent, EventRuleset> audioProgressEvent = PairFactory.pairOf(PanoptesEvent.AudioProgress, new EventRuleset(audioProgressEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioCompleteEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_complete"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_audioplay_session_end_event_name"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.AudioComplete.getEventName()));
        Pair<PanoptesEvent, EventRuleset> audioCompleteEvent = PairFactory.pairOf(PanoptesEvent.AudioComplete, new EventRuleset(audioCompleteEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioPlayerDragEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_player_drag"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.AudioPlayerDrag.getEventName()));
        Pair<PanoptesEvent, EventRuleset> audioPlayerDragEvent = PairFactory.pairOf(PanoptesEvent.AudioPlayerDrag, new EventRuleset(audioPlayerDragEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioRewindEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_rewind"));
        Pair<PanoptesEvent, EventRuleset> audioRewindEvent = PairFactory.pairOf(PanoptesEvent.AudioRewind, new EventRuleset(audioRewindEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioForwardEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_forward"));
        Pair<PanoptesEvent, EventRuleset> audioForwardEvent = PairFactory.pairOf(PanoptesEvent.AudioForward, new EventRuleset(audioForwardEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioClickEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_click"));
        Pair<PanoptesEvent, EventRuleset> audioClickEvent = PairFactory.pairOf(PanoptesEvent.AudioClick, new EventRuleset(audioClickEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioCloseEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_close"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_audioplay_session_end_event_name"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.AudioClose.getEventName()));
        Pair<PanoptesEvent, EventRuleset> audioCloseEvent = PairFactory.pairOf(PanoptesEvent.AudioClose, new EventRuleset(audioCloseEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioClickSpeedEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_click_speed"));
        Pair<PanoptesEvent, EventRuleset> audioClickSpeedEvent = PairFactory.pairOf(PanoptesEvent.AudioClickSpeed, new EventRuleset(audioClickSpeedEventName, null, null, null, 14, null));

        // This uses the same GoogleAnalytics and Singular names as AudioPlay, but with no MoEngage
        // name.
        Map<AnalyticsServiceType, String> audioResumeEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_resume"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_audioplay_session_start_event_name"));
        Pair<PanoptesEvent, EventRuleset> audioResumeEvent = PairFactory.pairOf(PanoptesEvent.AudioResume, new EventRuleset(audioResumeEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioReplayEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_replay"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_audioplay_session_start_event_name"));
        Pair<PanoptesEvent, EventRuleset> audioReplayEvent = PairFactory.pairOf(PanoptesEvent.AudioReplay, new EventRuleset(audioReplayEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioErrorEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_error"));
        Pair<PanoptesEvent, EventRuleset> audioErrorEvent = PairFactory.pairOf(PanoptesEvent.AudioError, new EventRuleset(audioErrorEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioQueueAddEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_queue_add"));
        Pair<PanoptesEvent, EventRuleset> audioQueueAddEvent = PairFactory.pairOf(PanoptesEvent.AudioQueueAdd, new EventRuleset(audioQueueAddEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioQueueRemoveEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_queue_remove"));
        Pair<PanoptesEvent, EventRuleset> audioQueueRemoveEvent = PairFactory.pairOf(PanoptesEvent.AudioQueueRemove, new EventRuleset(audioQueueRemoveEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioPlayerExpandEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_player_expand"));
        Pair<PanoptesEvent, EventRuleset> audioPlayerExpandEvent = PairFactory.pairOf(PanoptesEvent.AudioPlayerExpand, new EventRuleset(audioPlayerExpandEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioPlayerCollapseEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_player_collapse"));
        Pair<PanoptesEvent, EventRuleset> audioPlayerCollapseEvent = PairFactory.pairOf(PanoptesEvent.AudioPlayerCollapse, new EventRuleset(audioPlayerCollapseEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioSkipNextEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_skip_next"));
        Pair<PanoptesEvent, EventRuleset> audioSkipNextEvent = PairFactory.pairOf(PanoptesEvent.AudioSkipNext, new EventRuleset(audioSkipNextEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioSkipPreviousEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_skip_previous"));
        Pair<PanoptesEvent, EventRuleset> audioSkipPreviousEvent = PairFactory.pairOf(PanoptesEvent.AudioSkipPrevious, new EventRuleset(audioSkipPreviousEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioPlaylistClickEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_playlist_click"));
        Pair<PanoptesEvent, EventRuleset> audioPlaylistClickEvent = PairFactory.pairOf(PanoptesEvent.AudioPlaylistClick, new EventRuleset(audioPlaylistClickEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioCustomEventEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_custom_event"));
        Pair<PanoptesEvent, EventRuleset> audioCustomEvent = PairFactory.pairOf(PanoptesEvent.AudioCustomEvent, new EventRuleset(audioCustomEventEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> audioTimerEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "audio_timer"));
        Pair<PanoptesEvent, EventRuleset> audioTimerEvent = PairFactory.pairOf(PanoptesEvent.AudioTimer, new EventRuleset(audioTimerEventName, null, null, null, 14, null));

        // Radio events have GoogleAnalytics names only.
        Map<AnalyticsServiceType, String> radioPlayEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "radio_play"));
        Pair<PanoptesEvent, EventRuleset> radioPlayEvent = PairFactory.pairOf(PanoptesEvent.RadioPlay, new EventRuleset(radioPlayEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> radioPauseEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "radio_pause"));
        Pair<PanoptesEvent, EventRuleset> radioPauseEvent = PairFactory.pairOf(PanoptesEvent.RadioPause, new EventRuleset(radioPauseEventName, null, null, null, 14, null));

        //purchase
        Map<AnalyticsServiceType, String> purchaseViewItemListEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "view_item_list"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.PurchaseViewItemList.getEventName()));
        // Each purchase event names GoogleAnalytics and MoEngage. Only PurchaseSuccess and
        // PurchaseFail add Singular.
        Pair<PanoptesEvent, EventRuleset> purchaseViewItemListEvent = PairFactory.pairOf(PanoptesEvent.PurchaseViewItemList, new EventRuleset(purchaseViewItemListEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> purchaseSelectItemEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "select_item"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.PurchaseSelectItem.getEventName()));
        Pair<PanoptesEvent, EventRuleset> purchaseSelectItemEvent = PairFactory.pairOf(PanoptesEvent.PurchaseSelectItem, new EventRuleset(purchaseSelectItemEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> purchaseBeginCheckoutEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "begin_checkout"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.PurchaseBeginCheckout.getEventName()));
        Pair<PanoptesEvent, EventRuleset> purchaseBeginCheckoutEvent = PairFactory.pairOf(PanoptesEvent.PurchaseBeginCheckout, new EventRuleset(purchaseBeginCheckoutEventName, null, null, null, 14, null));

        Map<AnalyticsServiceType, String> purchaseSuccessEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "purchase"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_purchase_success"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.PurchaseSuccess.getEventName()));
        // The sets here mirror the global rules. GoogleAnalytics and MoEngage both list the four
        // GoogleAnalytics purchase keys, whose global rules leave out exactly those two services.
        // Singular lists ProductId, whose rule leaves out Singular. TransactionType is in all
        // three sets but has no global rule in this block.
        Map<AnalyticsServiceType, Set<String>> purchaseSuccessPayloadKeyBlacklist = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.Singular, kotlin.collections.SetsKt.setOf(PanoptesPayloadKey.Singular.ProductId.getKey(), InternalPayloadKey.TransactionType.getKey())), PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, kotlin.collections.SetsKt.setOf(PanoptesPayloadKey.GoogleAnalytics.TransactionId.getKey(), PanoptesPayloadKey.GoogleAnalytics.Currency.getKey(), PanoptesPayloadKey.GoogleAnalytics.Value.getKey(), PanoptesPayloadKey.GoogleAnalytics.Items.getKey(), InternalPayloadKey.TransactionType.getKey())), PairFactory.pairOf(AnalyticsServiceType.MoEngage, kotlin.collections.SetsKt.setOf(PanoptesPayloadKey.GoogleAnalytics.TransactionId.getKey(), PanoptesPayloadKey.GoogleAnalytics.Currency.getKey(), PanoptesPayloadKey.GoogleAnalytics.Value.getKey(), PanoptesPayloadKey.GoogleAnalytics.Items.getKey(), InternalPayloadKey.TransactionType.getKey())));
        Pair<PanoptesEvent, EventRuleset> purchaseSuccessEvent = PairFactory.pairOf(PanoptesEvent.PurchaseSuccess, new EventRuleset(purchaseSuccessEventName, null, null, purchaseSuccessPayloadKeyBlacklist, 6, null));

        Map<AnalyticsServiceType, String> purchaseFailEventName = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, "purchase_failed"), PairFactory.pairOf(AnalyticsServiceType.Singular, "sng_purchase_fail"), PairFactory.pairOf(AnalyticsServiceType.MoEngage, MoEngageEventDispatcher.Event.PurchaseFail.getEventName()));
        // This is narrower than PurchaseSuccess. GoogleAnalytics and MoEngage list only Currency
        // and Value, and Singular lists only ProductId.
        Map<AnalyticsServiceType, Set<String>> purchaseFailPayloadKeyBlacklist = MapsKt.mutableMapOf(PairFactory.pairOf(AnalyticsServiceType.Singular, SetsKt.setOf(PanoptesPayloadKey.Singular.ProductId.getKey())), PairFactory.pairOf(AnalyticsServiceType.GoogleAnalytics, kotlin.collections.SetsKt.setOf(PanoptesPayloadKey.GoogleAnalytics.Currency.getKey(), PanoptesPayloadKey.GoogleAnalytics.Value.getKey())), PairFactory.pairOf(AnalyticsServiceType.MoEngage, kotlin.collections.SetsKt.setOf(PanoptesPayloadKey.GoogleAnalytics.Currency.getKey(), PanoptesPayloadKey.GoogleAnalytics.Value.getKey())));
        Pair<PanoptesEvent, EventRuleset> purchaseFailEvent = PairFactory.pairOf(PanoptesEvent.PurchaseFail, new EventRuleset(purchaseFailEventName, null, null, purchaseFailPayloadKeyBlacklist, 6, null));

        // Only the pairs listed here reach the ruleset; a pair built above but left out of this
        // call is never used. Each PanoptesEvent appears once in this list, so no event key is
        // repeated. A new event needs both its pair above and an entry here.
        Map<PanoptesEvent, EventRuleset> eventRulesets = MapsKt.mutableMapOf(screenViewEvent, autoRefreshEvent, elementViewEvent, virtualScreenViewEvent, chartbeatViewEvents, customActionEvent, pushEvent, searchEvent, scrollDepthEvent, userLoggedInEvent, userLoggedOutEvent, comscoreViewEvent, articleEmbeddedUrlClickEvent, videoStartEvent, videoPlayEvent, videoPauseEvent, videoCloseEvent, videoSeekEvent, videoShareEvent, videoProgressEvent, videoCompleteEvent, videoImpressionEvent, videoClickEvent, videoMuteEvent, videoUnmuteEvent, videoRewindEvent, videoForwardEvent, videoClickSpeedEvent, videoOrientationChangeEvent, videoReplayEvent, videoSkipNextEvent, videoSkipPreviousEvent, videoFullscreenEvent, videoExitFullscreenEvent, videoCustomEvent, videoErrorEvent, audioLoadEvent, audioPlayEvent, audioStartEvent, audioPauseEvent, audioProgressEvent, audioCompleteEvent, audioPlayerDragEvent, audioRewindEvent, audioForwardEvent, audioClickEvent, audioCloseEvent, audioClickSpeedEvent, audioResumeEvent, audioReplayEvent, audioErrorEvent, audioQueueAddEvent, audioQueueRemoveEvent, audioPlayerExpandEvent, audioPlayerCollapseEvent, audioSkipNextEvent, audioSkipPreviousEvent, audioPlaylistClickEvent, audioCustomEvent, audioTimerEvent, radioPlayEvent, radioPauseEvent, purchaseViewItemListEvent, purchaseSelectItemEvent, purchaseBeginCheckoutEvent, purchaseSuccessEvent, purchaseFailEvent);

        // Services other than Gfk
        Collection<AnalyticsServiceType> exceptGfk = new ArrayList<>();
        // A service type added to the enum joins every list built from getEntries(), so each of
        // these except-lists picks it up with no edit here. Entries keep enum declaration order.
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Gfk) {
                exceptGfk.add(type);
            }
        }
        // Services other than Neuron
        Collection<AnalyticsServiceType> exceptNeuronForUserId = new ArrayList<>();
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Neuron) {
                exceptNeuronForUserId.add(type);
            }
        }
        // Services other than MoEngage
        Collection<AnalyticsServiceType> exceptMoEngage = new ArrayList<>();
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.MoEngage) {
                exceptMoEngage.add(type);
            }
        }
        // Services other than Chartbeat, one list per Chartbeat key
        Collection<AnalyticsServiceType> exceptChartbeatForViewId = new ArrayList<>();
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Chartbeat) {
                exceptChartbeatForViewId.add(type);
            }
        }
        // Each key gets its own freshly built list. Lists for the same service therefore hold
        // equal members but are separate objects, and changing one key's services here leaves the
        // other keys untouched.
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
        // This list has the same members as exceptNeuronForUserId but is built separately for the
        // PseudoUserId rule.
        Collection<AnalyticsServiceType> exceptNeuronForPseudoUserId = new ArrayList<>();
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.Neuron) {
                exceptNeuronForPseudoUserId.add(type);
            }
        }
        // Services other than Google Analytics and Neuron
        Collection<AnalyticsServiceType> exceptGoogleAnalyticsAndNeuron = new ArrayList<>();
        // A type is added only when it matches neither check, so the list holds every service
        // except these two.
        for (AnalyticsServiceType type : AnalyticsServiceType.getEntries()) {
            if (type != AnalyticsServiceType.GoogleAnalytics && type != AnalyticsServiceType.Neuron) {
                exceptGoogleAnalyticsAndNeuron.add(type);
            }
        }
        // Services other than Singular, one list per Singular key
        Collection<AnalyticsServiceType> exceptSingularForProductId = new ArrayList<>();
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
        // This list and the three after it leave out both GoogleAnalytics and MoEngage, one list
        // per GoogleAnalytics purchase key.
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

        // These are global rules keyed by payload key name, each paired with one of the service
        // lists built above. Each service-specific key leaves out its own service: the Gfk key
        // leaves out Gfk, the MoEngage email key leaves out MoEngage, each Chartbeat and Singular
        // key leaves out that service, and the Neuron user id and PseudoUserId keys leave out
        // Neuron. The four GoogleAnalytics purchase keys also leave out MoEngage, matching the
        // purchase events where MoEngage's set names those same keys. LinkedVisitorId and LotameId
        // take every service, and Suid leaves out both GoogleAnalytics and Neuron.
        Map<String, PayloadKeyRuleset> payloadKeyRuleset = MapsKt.mutableMapOf(PairFactory.pairOf(PanoptesPayloadKey.Gfk.UserSubscriptionType.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptGfk), null, 2, null)),
                PairFactory.pairOf(PanoptesPayloadKey.Neuron.MySPHUserId.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptNeuronForUserId), null, 2, null)),
                PairFactory.pairOf(PanoptesPayloadKey.MoEngage.Email.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptMoEngage), null, 2, null)),
                PairFactory.pairOf(PanoptesPayloadKey.Chartbeat.CustomViewId.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptChartbeatForViewId), null, 2, null)),
                PairFactory.pairOf(PanoptesPayloadKey.Chartbeat.CustomViewTitle.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptChartbeatForViewTitle), null, 2, null)),
                PairFactory.pairOf(PanoptesPayloadKey.Chartbeat.CustomSection.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptChartbeatForSection), null, 2, null)),
                PairFactory.pairOf(PanoptesPayloadKey.Chartbeat.CustomArticleAuthors.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptChartbeatForAuthors), null, 2, null)),
                PairFactory.pairOf(InternalPayloadKey.LinkedVisitorId.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), null, 2, null)),
                PairFactory.pairOf(InternalPayloadKey.LotameId.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(AnalyticsServiceType.getEntries()), null, 2, null)),
                PairFactory.pairOf(InternalPayloadKey.PseudoUserId.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptNeuronForPseudoUserId), null, 2, null)),
                PairFactory.pairOf(InternalPayloadKey.Suid.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptGoogleAnalyticsAndNeuron), null, 2, null)),
                PairFactory.pairOf(PanoptesPayloadKey.Singular.ProductId.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptSingularForProductId), null, 2, null)),
                PairFactory.pairOf(PanoptesPayloadKey.Singular.EntryPoint.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptSingularForEntryPoint), null, 2, null)),
                PairFactory.pairOf(PanoptesPayloadKey.Singular.Chapter1.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptSingularForChapter1), null, 2, null)),
                PairFactory.pairOf(PanoptesPayloadKey.Singular.Chapter2.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptSingularForChapter2), null, 2, null)),
                PairFactory.pairOf(PanoptesPayloadKey.GoogleAnalytics.TransactionId.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptGoogleAnalyticsAndMoEngageForTransactionId), null, 2, null)),
                PairFactory.pairOf(PanoptesPayloadKey.GoogleAnalytics.Currency.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptGoogleAnalyticsAndMoEngageForCurrency), null, 2, null)),
                PairFactory.pairOf(PanoptesPayloadKey.GoogleAnalytics.Value.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptGoogleAnalyticsAndMoEngageForValue), null, 2, null)),
                PairFactory.pairOf(PanoptesPayloadKey.GoogleAnalytics.Items.getKey(), new PayloadKeyRuleset(CollectionsKt.toMutableSet(exceptGoogleAnalyticsAndMoEngageForItems), null, 2, null)));

        // This assignment is the last step of the static block, so the field is set only after
        // every map above has been built without throwing. If any step throws, class
        // initialization fails with ExceptionInInitializerError, and later uses of the class fail
        // with NoClassDefFoundError instead of seeing a partial ruleset.
        eventMappings = new Ruleset(null, eventRulesets, payloadKeyRuleset, 1, null);
    }

    /**
     * Returns the same instance as the public field on every call.
     */
    public static final Ruleset getEventMappings() {
        return eventMappings;
    }
}
