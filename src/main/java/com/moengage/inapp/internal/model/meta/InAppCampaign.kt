package com.moengage.inapp.internal.model.meta

import com.moengage.inapp.internal.model.style.HtmlNudgeStyle
import com.moengage.inapp.model.enums.InAppPosition
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One in-app campaign of the meta: the contexts it is limited to (none: any), when it expires
 * (seconds) and its HTML; a nudge has a position and its style.
 */
@Serializable
data class InAppCampaign(
    @SerialName("campaign_id") val campaignId: String,
    val contexts: Set<String> = emptySet(),
    @SerialName("expiry_time") val expiryTime: Long = Long.MAX_VALUE,
    val html: String = "",
    val position: InAppPosition? = null,
    val style: HtmlNudgeStyle = HtmlNudgeStyle(),
)
