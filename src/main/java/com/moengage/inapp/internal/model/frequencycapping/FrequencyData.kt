package com.moengage.inapp.internal.model.frequencycapping

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How often in-apps were shown: for all campaigns, per trigger type and per tag (all tags, any tag
 * of a rule), each counted per [FrequencyDataStatsType] bucket.
 */
@Serializable
internal data class FrequencyData(
    @SerialName("all_campaigns") val allCampaigns: FrequencyStats = FrequencyStats(),
    @SerialName("session_start") val sessionStart: FrequencyStats = FrequencyStats(),
    @SerialName("screen_load") val screenLoad: FrequencyStats = FrequencyStats(),
    @SerialName("custom_event") val customEvent: FrequencyStats = FrequencyStats(),
    @SerialName("all_tags") val allTags: TagFrequencyStats = TagFrequencyStats(),
    @SerialName("any_tags") val anyTags: TagFrequencyStats = TagFrequencyStats()
)

/** Show counts keyed by [FrequencyDataStatsType.value]. */
@Serializable
@JvmInline
internal value class FrequencyStats(val counts: Map<Int, Int> = emptyMap())

/** Adds the counts of each bucket. */
internal operator fun FrequencyStats.plus(other: FrequencyStats) = FrequencyStats(
    (counts.keys + other.counts.keys).associateWith { (counts[it] ?: 0) + (other.counts[it] ?: 0) }
)

/** [FrequencyStats] per tag. */
@Serializable
@JvmInline
internal value class TagFrequencyStats(val tags: Map<String, FrequencyStats> = emptyMap())

/** Adds the stats of each tag. */
internal operator fun TagFrequencyStats.plus(other: TagFrequencyStats) = TagFrequencyStats(
    (tags.keys + other.tags.keys).associateWith { (tags[it] ?: FrequencyStats()) + (other.tags[it] ?: FrequencyStats()) }
)

/**
 * Merges two FrequencyData field by field, so each field follows the merge rules of its own plus
 * operator.
 */
internal operator fun FrequencyData.plus(other: FrequencyData) = FrequencyData(
    allCampaigns = allCampaigns + other.allCampaigns,
    sessionStart = sessionStart + other.sessionStart,
    screenLoad = screenLoad + other.screenLoad,
    customEvent = customEvent + other.customEvent,
    allTags = allTags + other.allTags,
    anyTags = anyTags + other.anyTags
)
