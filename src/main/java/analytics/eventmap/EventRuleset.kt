/*
 * Per-event mapping of service-specific event names, payload-key rules, fixed payload entries and
 * expected payload keys.
 */
package analytics.eventmap

import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType

/**
 * A service absent from eventNames counts as disabled for this event.
 */
data class EventRuleset(
    val eventNames: Map<AnalyticsServiceType, String> = mutableMapOf(),
    val eventPayloadKeyRuleset: Map<String, PayloadKeyRuleset> = mutableMapOf(),
    val staticPayload: Map<AnalyticsServiceType, Map<String, String>> = mutableMapOf(),
    val expectedPayloadKeys: Map<AnalyticsServiceType, Set<String>> = mutableMapOf(),
)
