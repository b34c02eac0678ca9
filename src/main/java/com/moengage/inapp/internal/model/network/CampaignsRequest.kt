/*
 * Holds the data for an in-app campaigns network call on top of an existing BaseRequest: the
 * campaign list, screen name, contexts, device type, user identifiers and query parameters.
 */
package com.moengage.inapp.internal.model.network

import com.moengage.core.internal.model.DeviceType
import com.moengage.core.internal.model.network.BaseRequest
import com.moengage.core.internal.utils.JsonObjectBuilder
import com.moengage.inapp.internal.model.meta.InAppCampaign
import kotlinx.serialization.json.JsonObject

/**
 * Campaigns and contexts default to empty, so callers may leave them out; queryParams is kept as a
 * builder rather than a built JsonObject.
 */
internal class CampaignsRequest(
    baseRequest: BaseRequest,
    val campaigns: List<InAppCampaign> = emptyList(),
    val screenName: String,
    val contexts: Set<String> = emptySet(),
    val deviceType: DeviceType,
    val userIdentifiers: JsonObject,
    val queryParams: JsonObjectBuilder
) : BaseRequest(baseRequest)
