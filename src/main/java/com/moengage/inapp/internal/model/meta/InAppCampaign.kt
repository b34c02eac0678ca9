package com.moengage.inapp.internal.model.meta

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One in-app campaign of the meta: the contexts it is limited to (none: any), when it expires
 * (seconds) and its HTML.
 */
@Serializable
data class InAppCampaign(
    @SerialName("campaign_id") val campaignId: String,
    val contexts: Set<String> = emptySet(),
    @SerialName("expiry_time") val expiryTime: Long = Long.MAX_VALUE,
    val html: String = "",
)
