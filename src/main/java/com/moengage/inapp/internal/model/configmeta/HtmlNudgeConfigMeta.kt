/*
 * Configures an HTML nudge: adds its InAppPosition and narrows campaignPayload to
 * HtmlNudgeCampaignPayload, passing it up with instanceId and containerId.
 */
package com.moengage.inapp.internal.model.configmeta

import com.moengage.inapp.internal.model.HtmlNudgeCampaignPayload
import com.moengage.inapp.model.enums.InAppPosition

class HtmlNudgeConfigMeta(
    instanceId: String,
    val position: InAppPosition,
    override val campaignPayload: HtmlNudgeCampaignPayload,
    containerId: Int
) : HtmlInAppConfigMeta(instanceId, campaignPayload, containerId)
