/*
 * Serializable body for an in-app meta call that maps query params, optional test data, in-session
 * user attributes and optional identifiers to snake_case JSON keys.
 */
package com.moengage.inapp.internal.model.network

import com.moengage.core.internal.model.InSessionAttributes
import com.moengage.core.internal.model.network.UserIdentifiers
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * TestData and identifiers default to null and may be left out when building or decoding, while
 * queryParams and userSessionAttributes must always be present.
 */
@Serializable
internal data class InAppMetaPayload internal constructor(
    @SerialName("query_params") val queryParams: JsonObject,
    @SerialName("test_data") val testData: JsonObject? = null,
    @SerialName("user_session_attributes") val userSessionAttributes: InSessionAttributes,
    @SerialName("identifiers") val identifiers: UserIdentifiers? = null
)
