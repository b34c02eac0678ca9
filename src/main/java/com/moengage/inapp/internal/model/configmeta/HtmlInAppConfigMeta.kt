package com.moengage.inapp.internal.model.configmeta

import com.moengage.inapp.internal.model.HtmlCampaignPayload

/**
 * What an HTML in-app is shown with: its SDK instance, its campaign and the id of its container view.
 */
open class HtmlInAppConfigMeta(
    val instanceId: String,
    open val campaignPayload: HtmlCampaignPayload,
    val containerId: Int,
)
