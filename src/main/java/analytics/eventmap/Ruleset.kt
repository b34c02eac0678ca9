/*
 * Answers routing questions for an analytics event from three rule layers: the set of enabled
 * services, per-event rulesets and payload-key rules for all events. An event reaches a service
 * only when the service is listed in eventDestinations and the event's eventNames has an entry for
 * it. Payload keys are then filtered by expected keys, excluded globally or per event, and renamed
 * with per-event names taking precedence over general ones.
 */
package analytics.eventmap

import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType
import sg.com.selsadex.platform.android.panoptes.core.InternalPanoptesEvent
import sg.com.selsadex.platform.android.panoptes.core.PanoptesEvent

/**
 * Global configuration for understanding Panoptes behaviour
 */
data class Ruleset(
    val eventDestinations: Set<AnalyticsServiceType> = mutableSetOf(),
    val eventRuleset: Map<EventKey, EventRuleset> = mutableMapOf(),
    val generalPayloadKeyRuleset: Map<String, PayloadKeyRuleset> = mutableMapOf(),
) {

    /**
     * Empty payloads never count; otherwise the event qualifies only when some destination has
     * ScreenViewSessionUpdate enabled and the event is ScreenView or VirtualScreenView.
     */
    fun isScreenView(event: EventKey, payload: Map<String, Any?>): Boolean {
        if (payload.isEmpty()) return false

        for (t in eventDestinations) {
            if (isEventEnabledFor(t, InternalPanoptesEvent.ScreenViewSessionUpdate)) {
                return event == PanoptesEvent.ScreenView || event == PanoptesEvent.VirtualScreenView
            }
        }

        return false


    }

    /**
     * Where the event lists expected keys for the service, only those of the supplied keys are
     * kept; otherwise every supplied key is.
     */
    fun filterPayloadKeys(analyticsServiceType: AnalyticsServiceType, event: EventKey, payloadKeys: Set<String>): Set<String> {
        val eventKeys = eventRuleset[event]?.expectedPayloadKeys?.get(analyticsServiceType) ?: return payloadKeys
        // Example: supplied {a, b, c} with expected {b, d} gives {b}.
        return payloadKeys intersect eventKeys
    }

    fun getEventName(analyticsServiceType: AnalyticsServiceType, event: EventKey): String? {
        val eventRuleSet = eventRuleset[event]
        return eventRuleSet?.eventNames?.get(analyticsServiceType)
    }

    /**
     * Lookup order is the event's own custom name, then the general rule's name, then the
     * unchanged key.
     */
    fun getPayloadKeyName(analyticsServiceType: AnalyticsServiceType, event: EventKey, payloadKey: String): String {
        val eventKeyRuleSet = eventRuleset[event]?.eventPayloadKeyRuleset?.get(payloadKey)
        val allEventKeyRuleSet = generalPayloadKeyRuleset[payloadKey]

        val eventNameFromEvent = eventKeyRuleSet?.customNames?.get(analyticsServiceType)
        if (eventNameFromEvent != null) return eventNameFromEvent

        val allEventName = allEventKeyRuleSet?.customNames?.get(analyticsServiceType)
        if (allEventName != null) return allEventName

        return payloadKey
    }

    /**
     * Falls back to an empty map when the event or service has no static entries.
     */
    fun getStaticPayload(analyticsServiceType: AnalyticsServiceType, event: EventKey): Map<String, String> {
        val eventRuleSet = eventRuleset[event]
        val map = eventRuleSet?.staticPayload?.get(analyticsServiceType)
        return map ?: mapOf()
    }

    /**
     * Both conditions must hold, so listing a service in eventDestinations alone enables nothing.
     */
    fun isEventEnabledFor(analyticsServiceType: AnalyticsServiceType, event: EventKey): Boolean {
        if (eventDestinations.contains(analyticsServiceType)) {
            val analyticsDestinations = eventRuleset[event]?.eventNames?.keys ?: emptySet()
            return analyticsDestinations.contains(analyticsServiceType)
        }

        return false
    }

    fun isPayloadKeyAllowed(analyticsServiceType: AnalyticsServiceType, event: EventKey, payloadKey: String): Boolean {
        val payloadKeyRuleset = generalPayloadKeyRuleset[payloadKey]
        // A key excluded in the general rules stays excluded even if the event's own rule does not
        // mention it.
        if (isEventEnabledFor(analyticsServiceType, event) &&
            !(payloadKeyRuleset?.excludeFrom ?: emptySet()).contains(analyticsServiceType)
        ) {
            val eventKeyRuleset = eventRuleset[event]?.eventPayloadKeyRuleset
            // Per-event exclusion can only remove keys further, never re-allow a globally excluded
            // one.
            return !(eventKeyRuleset?.get(payloadKey)?.excludeFrom ?: emptySet()).contains(analyticsServiceType)
        }

        return false
    }
}
