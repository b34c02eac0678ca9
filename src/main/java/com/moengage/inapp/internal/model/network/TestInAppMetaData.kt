/*
 * Metadata nested under the payload's meta key: app state and request time, both strings.
 */
package com.moengage.inapp.internal.model.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class TestInAppMetaData(
    val appState: String,
    @SerialName("request_time") val requestTime: String,
)
