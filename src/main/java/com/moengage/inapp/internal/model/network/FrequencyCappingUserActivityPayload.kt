/*
 * Serializable body for a frequency capping user activity request, written under the JSON keys
 * query_params, identifiers and frequency_data.
 */
package com.moengage.inapp.internal.model.network

import com.moengage.core.internal.model.network.UserIdentifiers
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Identifiers is nullable and defaults to null, so it can be omitted.
 */
@Serializable
internal class FrequencyCappingUserActivityPayload(
    @SerialName("query_params") val queryParams: JsonObject,
    @SerialName("identifiers") val userIdentifiers: UserIdentifiers? = null,
    @SerialName("frequency_data") val frequencyCappingData: JsonObject,
)
