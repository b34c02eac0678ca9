package com.moengage.inapp.internal.model.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Contains Request model for Testing InApp Campaigns.
 */
@Serializable
internal data class TestCampaignRequest(
    @SerialName("identifiers") val identifiers: JsonObject? = null
)
