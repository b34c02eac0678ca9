/*
 * Merges analytics rulesets by union. Destinations combine as sets, and event or payload-key
 * rulesets that share a key are merged recursively instead of replaced. withRulesets wraps loose
 * parts into a Ruleset and delegates to plus, which drives the private with and plus helpers. The
 * helpers build new collections rather than writing into either input.
 */
package sg.com.selsadex.platform.android.panoptes.core

import analytics.eventmap.EventKey
import analytics.eventmap.EventRuleset
import analytics.eventmap.PayloadKeyRuleset
import analytics.eventmap.Ruleset

/**
 * Every part defaults to empty, so an omitted part adds nothing; passing only eventDestinations
 * leaves the receiver's event and payload rules as they were.
 */
fun Ruleset.withRulesets(
    eventDestinations: Set<AnalyticsServiceType> = emptySet(),
    eventRuleset: Map<EventKey, EventRuleset> = emptyMap(),
    generalPayloadKeyRuleset: Map<String, PayloadKeyRuleset> = emptyMap(),
): Ruleset = plus(
    Ruleset(
        eventDestinations.toMutableSet(),
        eventRuleset.toMutableMap(),
        generalPayloadKeyRuleset.toMutableMap(),
    )
)

/** Combines both rulesets; rulesets sharing a key are merged with each other. */
fun Ruleset.plus(other: Ruleset): Ruleset = Ruleset(
    eventDestinations.with(other.eventDestinations),
    eventRuleset.with(other.eventRuleset),
    generalPayloadKeyRuleset.with(other.generalPayloadKeyRuleset),
)

private fun Set<AnalyticsServiceType>.with(other: Set<AnalyticsServiceType>): Set<AnalyticsServiceType> =
    buildSet {
        addAll(this@with)
        addAll(other)
    }.toMutableSet()

/**
 * Nested event payload rules are merged per key, while for eventNames, staticPayload and
 * expectedPayloadKeys Kotlin's map plus lets other's value win on a shared key.
 */
private fun EventRuleset.plus(other: EventRuleset): EventRuleset = EventRuleset(
    (eventNames + other.eventNames).toMutableMap(),
    eventPayloadKeyRuleset.with(other.eventPayloadKeyRuleset),
    (staticPayload + other.staticPayload).toMutableMap(),
    (expectedPayloadKeys + other.expectedPayloadKeys).toMutableMap(),
)

/**
 * Exclusions are unioned, and for customNames other's entry replaces the receiver's on the same
 * key.
 */
private fun PayloadKeyRuleset.plus(other: PayloadKeyRuleset): PayloadKeyRuleset = PayloadKeyRuleset(
    (excludeFrom + other.excludeFrom).toMutableSet(),
    (customNames + other.customNames).toMutableMap(),
)

/**
 * JvmName keeps the two private with overloads apart on the JVM, where both erase to the same Map
 * parameter signature.
 */
@JvmName("withEventRulesets")
private fun Map<EventKey, EventRuleset>.with(other: Map<EventKey, EventRuleset>): Map<EventKey, EventRuleset> {
    val merged = toMutableMap()
    for ((key, value) in other) {
        // merge stores value when the key is absent and otherwise combines them, with the
        // receiver's entry as the existing side and other's as the new side.
        merged.merge(key, value) { existingEventRuleset, newEventRuleset ->
            existingEventRuleset.plus(newEventRuleset)
        }
    }
    return merged
}

@JvmName("withPayloadKeyRulesets")
private fun Map<String, PayloadKeyRuleset>.with(other: Map<String, PayloadKeyRuleset>): Map<String, PayloadKeyRuleset> {
    val merged = toMutableMap()
    for ((key, value) in other) {
        merged.merge(key, value) { existingPayloadKeyRuleset, newPayloadKeyRuleset ->
            existingPayloadKeyRuleset.plus(newPayloadKeyRuleset)
        }
    }
    return merged
}
