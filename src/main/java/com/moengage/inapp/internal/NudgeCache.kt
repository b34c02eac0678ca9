package com.moengage.inapp.internal

import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.model.enums.InAppPosition

/** The nudges of each SDK instance being shown, by position. */
private val processingNudges = CachedInstanceProvider<MutableMap<InAppPosition, MutableSet<String>>>()

private fun SdkInstance.processingNudges() = processingNudges.getOrPut(instanceMeta.instanceId) { mutableMapOf() }

/** Marks the nudge as being shown at [position]; false when it already is. */
internal fun addProcessingNudgeToCache(sdkInstance: SdkInstance, position: InAppPosition, campaignId: String): Boolean =
    synchronized(processingNudges) { sdkInstance.processingNudges().getOrPut(position) { mutableSetOf() }.add(campaignId) }

internal fun removeProcessingNudgeFromCache(sdkInstance: SdkInstance, position: InAppPosition, campaignId: String) {
    sdkInstance.logger.log { "InApp_NudgeCache removeProcessingNudgeFromCache() : $position $campaignId" }
    synchronized(processingNudges) { sdkInstance.processingNudges()[position]?.remove(campaignId) }
}
