package com.moengage.inapp.internal.model

import com.moengage.inapp.internal.model.style.HtmlNudgeStyle
import com.moengage.inapp.model.enums.InAppPosition

/** An HTML nudge to show: its page, where on the screen, its style and the id of its container view. */
class HtmlNudgeCampaignPayload(
    campaignId: String,
    htmlPayload: String,
    val position: InAppPosition,
    val htmlNudgeStyle: HtmlNudgeStyle,
    val containerId: Int,
) : HtmlCampaignPayload(campaignId, htmlPayload)
