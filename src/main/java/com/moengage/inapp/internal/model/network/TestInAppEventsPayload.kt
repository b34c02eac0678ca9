/*
 * Bundles a campaign id, raw JSON attributes, events and query params with nested metadata,
 * serialized by kotlinx.serialization under the listed wire keys.
 */
package com.moengage.inapp.internal.model.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/**
 * Only campaignPath may be left out at construction, since it defaults to null.
 */
@Serializable
internal data class TestInAppEventsPayload(
    val campaignId: String,
    @SerialName("moe_cid_attr") val cidAttributes: JsonObject,
    val events: JsonArray,
    @SerialName("campaign_path_android") val campaignPath: JsonObject? = null,
    @SerialName("query_params") val queryParams: JsonObject,
    val meta: TestInAppMetaData,
)
