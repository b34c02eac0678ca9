/*
 * Declares the default Ruleset that maps each PanoptesEvent to per-service settings for the
 * analytics services. Each EventRuleset pairs AnalyticsServiceType values with event name strings.
 * It may also add eventPayloadKeyRuleset keyed by payload key string, staticPayload of fixed string
 * pairs per service, and expectedPayloadKeys sets per service, which the file's own notes describe as the
 * only keys sent to that service. The generalPayloadKeyRuleset map at the Ruleset level is not tied to
 * any event. No logic runs here: the value is evaluated once, so every reader shares the same maps
 * and sets.
 */
package sg.com.selsadex.platform.android.panoptes.core

import analytics.eventmap.EventRuleset
import analytics.eventmap.PayloadKeyRuleset
import analytics.eventmap.Ruleset
import sg.com.selsadex.platform.android.panoptes.core.payload.ClickAction
import sg.com.selsadex.platform.android.panoptes.core.payload.ClickCategory
import sg.com.selsadex.platform.android.panoptes.core.payload.InternalPayloadKey
import sg.com.selsadex.platform.android.panoptes.core.payload.PanoptesPayloadKey

/**
 * The property is a val, but every map and set built with mutableMapOf or toMutableSet stays
 * mutable, so code in the module can add or remove rules at runtime and every user of
 * standardRuleSet sees the change. Sets built from AnalyticsServiceType.entries cover every enum
 * constant, so a new service type joins every all-services set and each filtered one, such as the
 * UserSubscriptionType rule, which excludes every service except Gfk. ScreenView and
 * VirtualScreenView both map GoogleAnalytics to screen_view. Their only GoogleAnalytics difference
 * in staticPayload is the IsVirtualPageView string, false or true.
 */
internal val standardRuleSet = Ruleset(
    eventRuleset = mutableMapOf(
        PanoptesEvent.ScreenView to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "screen_view",
                AnalyticsServiceType.Neuron to "ScreenLoad",
                AnalyticsServiceType.Gfk to "default",
                AnalyticsServiceType.Lotame to "lotame_track_page_event_name",
            ),
            eventPayloadKeyRuleset = mutableMapOf(
                InternalPayloadKey.ClickLabel.value to PayloadKeyRuleset(
                    excludeFrom = AnalyticsServiceType.entries.toMutableSet(),
                )
            ),
            staticPayload = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to mapOf(
                    InternalPayloadKey.IsVirtualPageView.value to false.toString(),
                )
            )
        ),
        PanoptesEvent.ElementView to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "screen_view",
                AnalyticsServiceType.Neuron to "ScreenLoad",
            ),
            eventPayloadKeyRuleset = mutableMapOf(
                InternalPayloadKey.ClickLabel.value to PayloadKeyRuleset(
                    excludeFrom = AnalyticsServiceType.entries.toMutableSet(),
                )
            ),
        ),

        // Override rules for Events that need to omit or modify certain payload keys
        PanoptesEvent.VirtualScreenView to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "screen_view",
                AnalyticsServiceType.Neuron to "VirtualScreenLoad",
            ),
            eventPayloadKeyRuleset = mutableMapOf(
                InternalPayloadKey.ClickLabel.value to PayloadKeyRuleset(
                    excludeFrom = AnalyticsServiceType.entries.toMutableSet(),
                )
            ),
            staticPayload = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to mapOf(
                    InternalPayloadKey.IsVirtualPageView.value to true.toString(),
                )
            ),
            expectedPayloadKeys = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to setOf(
                    InternalPayloadKey.Pagination.value,
                ),
                AnalyticsServiceType.Neuron to setOf(
                    InternalPayloadKey.Pagination.value,
                ),
            )
        ),
        PanoptesEvent.CustomAction to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "custom_app_event",
                AnalyticsServiceType.Neuron to "CustomAction",
            ),
            eventPayloadKeyRuleset = mutableMapOf(
                InternalPayloadKey.ScreenNameGA3.value to PayloadKeyRuleset(
                    excludeFrom = AnalyticsServiceType.entries.toMutableSet()
                ),
                InternalPayloadKey.ScreenNameGA4.value to PayloadKeyRuleset(
                    excludeFrom = AnalyticsServiceType.entries.toMutableSet(),
                )
            ),
            // Special edge case: Only send the ClickCategory and ClickAction payload Keys to Neuron, discard everything else
            expectedPayloadKeys = mutableMapOf(
                AnalyticsServiceType.Neuron to setOf(
                    InternalPayloadKey.ClickCategory.value,
                    InternalPayloadKey.ClickAction.value,
                )
            )
        ),
        PanoptesEvent.Push to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "campaign_details",
                AnalyticsServiceType.Neuron to "CustomAction",
            )
        ),
        PanoptesEvent.Search to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "search",
                AnalyticsServiceType.Neuron to "CustomAction",
            ),
            eventPayloadKeyRuleset = mutableMapOf(
                InternalPayloadKey.SearchTermGA3.value to PayloadKeyRuleset(
                    customNames = AnalyticsServiceType.entries.associateWith {
                        // associateWith calls this lambda once per AnalyticsServiceType and
                        // ignores the argument, so every service maps to the same SearchTermGA4
                        // key string. For example, GoogleAnalytics and Neuron both point to that
                        // one value. This rule passes only valueKeyMap, unlike every other payload
                        // key rule in the file, which passes a service set. The Search event's
                        // Neuron name, CustomAction, is also used by the CustomAction, Push and
                        // ArticleEmbeddedUrlClick events, so Neuron receives one event name for
                        // all four.
                        InternalPayloadKey.SearchTermGA4.value
                    }.toMutableMap()
                )
            ),
        ),
        PanoptesEvent.ScrollDepth to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "app_scroll_depth",
                AnalyticsServiceType.Neuron to "ScrollDepth",
            ),
            // Special edge case: Only send the ScrollDepth Percentage payload Key to GA and Neuron, discard everything else
            expectedPayloadKeys = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to setOf(
                    InternalPayloadKey.ScrollDepthPercentage.value,
                ),
                AnalyticsServiceType.Neuron to setOf(
                    InternalPayloadKey.ScrollDepthPercentage.value,
                ),
            )
        ),
        PanoptesEvent.TrackWelredorPageView to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.Welredor to "welredor_track_page_event_name",
            ),
        ),
        PanoptesEvent.UserLoggedIn to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.Welredor to "welredor_update_identity_event_name",
                AnalyticsServiceType.Neuron to "neuron_user_logged_in_event_name",
            ),
            // Special edge case: Only send the UpdateIdentityUserEmail payload Key to Welredor, discard everything else
            // Special edge case: Only send the MySPHUserId payload Key to Neuron, discard everything else
            expectedPayloadKeys = mutableMapOf(
                AnalyticsServiceType.Welredor to setOf(
                    PanoptesPayloadKey.Welredor.UpdateIdentityUserEmail.value
                ),
                AnalyticsServiceType.Neuron to setOf(
                    PanoptesPayloadKey.Neuron.MySPHUserId.value,
                ),
            )
        ),
        PanoptesEvent.UserLoggedOut to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.Welredor to "welredor_update_identity_event_name",
                AnalyticsServiceType.Neuron to "neuron_user_logged_out_event_name",
            ),
        ),
        PanoptesEvent.ComscoreView to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.Comscore to "comscore_view_event_name",
            ),
        ),
        PanoptesEvent.ArticleEmbeddedUrlClick to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.Neuron to "CustomAction",
            ),
            staticPayload = mutableMapOf(
                AnalyticsServiceType.Neuron to mapOf(
                    InternalPayloadKey.ClickCategory.value to ClickCategory.Link.value,
                    InternalPayloadKey.ClickAction.value to ClickAction.Click.value,
                ),
            ),
        ),
        PanoptesEvent.VideoStart to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "video_start",
            ),
        ),
        PanoptesEvent.VideoPlay to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "video_play",
            ),
        ),
        PanoptesEvent.VideoPause to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "video_pause",
            ),
        ),
        PanoptesEvent.VideoClose to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "video_close",
            ),
        ),
        PanoptesEvent.VideoSeek to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "video_seek",
            ),
        ),
        PanoptesEvent.VideoShare to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "video_share",
            ),
        ),
        PanoptesEvent.VideoProgress to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "video_progress",
            ),
        ),
        PanoptesEvent.VideoComplete to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "video_complete",
            ),
        ),
        PanoptesEvent.AudioLoad to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "audio_load",
            ),
        ),
        PanoptesEvent.AudioStart to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "audio_start",
            ),
        ),
        PanoptesEvent.AudioPause to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "audio_pause",
            ),
        ),
        PanoptesEvent.AudioProgress to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "audio_progress",
            ),
        ),
        PanoptesEvent.AudioComplete to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "audio_complete",
            ),
        ),
        PanoptesEvent.AudioRewind to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "audio_rewind",
            ),
        ),
        PanoptesEvent.AudioForward to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "audio_forward",
            ),
        ),
        PanoptesEvent.AudioClick to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "audio_click",
            ),
        ),
        PanoptesEvent.AudioClose to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "audio_close",
            ),
        ),
        PanoptesEvent.AudioClickSpeed to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "audio_click_speed",
            ),
        ),
        PanoptesEvent.AudioResume to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "audio_resume",
            ),
        ),
        PanoptesEvent.AudioReplay to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "audio_replay",
            ),
        ),
        PanoptesEvent.AudioError to EventRuleset(
            eventNames = mutableMapOf(
                AnalyticsServiceType.GoogleAnalytics to "audio_error",
            ),
        ),
    ),
    generalPayloadKeyRuleset = mutableMapOf(
        PanoptesPayloadKey.Gfk.UserSubscriptionType.value to PayloadKeyRuleset(
            excludeFrom = AnalyticsServiceType.entries.filter { it != AnalyticsServiceType.Gfk }.toMutableSet()
        ),
        PanoptesPayloadKey.Welredor.UpdateIdentityUserEmail.value to PayloadKeyRuleset(
            excludeFrom = AnalyticsServiceType.entries.filter { it != AnalyticsServiceType.Welredor }.toMutableSet()
        ),
        PanoptesPayloadKey.Neuron.MySPHUserId.value to PayloadKeyRuleset(
            excludeFrom = AnalyticsServiceType.entries.filter { it != AnalyticsServiceType.Neuron }.toMutableSet()
        ),
        InternalPayloadKey.LinkedVisitorId.value to PayloadKeyRuleset(
            AnalyticsServiceType.entries.toMutableSet()
        ),
        InternalPayloadKey.LotameId.value to PayloadKeyRuleset(
            AnalyticsServiceType.entries.toMutableSet()
        ),
        InternalPayloadKey.PseudoUserId.value to PayloadKeyRuleset(
            excludeFrom = AnalyticsServiceType.entries.filter { it != AnalyticsServiceType.Neuron }.toMutableSet()
        ),
        InternalPayloadKey.Suid.value to PayloadKeyRuleset(
            excludeFrom = AnalyticsServiceType.entries.filter { it != AnalyticsServiceType.GoogleAnalytics && it != AnalyticsServiceType.Neuron }.toMutableSet()
        ),
    )
)
