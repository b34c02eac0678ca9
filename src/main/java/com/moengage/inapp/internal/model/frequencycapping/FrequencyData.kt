package com.moengage.inapp.internal.model.frequencycapping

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
