package com.moengage.inapp.internal

import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.internal.model.meta.InAppCampaign
import com.moengage.inapp.model.enums.InAppPosition

/**
 * Fetches InApp Campaigns for specific position.
 * Handle gracefully for ANY position and fetch all available campaigns if position is ANY.
 */

internal fun getNudgeCampaignsForPosition(
    inAppPosition: InAppPosition,
    nonIntrusiveNudgeCampaigns: Map<InAppPosition, List<InAppCampaign>>,
): List<InAppCampaign>? {
    // For ANY, empty lists are dropped and the rest are merged in map order. Any other position
    // returns null when it has no entry.
    return if (inAppPosition == InAppPosition.ANY) {
        nonIntrusiveNudgeCampaigns.filterValues { it.isNotEmpty() }.values.flatten().toMutableList()
    } else
        nonIntrusiveNudgeCampaigns[inAppPosition]
}

internal fun onShowNudgeTaskFailure(
    sdkInstance: SdkInstance,
    position: InAppPosition?,
    campaignId: String?
) {
    // Does nothing unless both position and campaignId are non-null.
    position?.let {
        campaignId?.let {
            removeProcessingNudgeFromCache(sdkInstance, position, campaignId)
        }
    }
}
