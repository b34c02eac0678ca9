/*
 * Holds one batch's metadata as a kotlinx.serialization class, where @SerialName maps some
 * properties to JSON keys with other spellings, such as batchNumber to "b_num".
 */
package com.moengage.core.internal.model.data

import com.moengage.core.internal.model.IntegrationMeta
import com.moengage.core.internal.model.network.data.DeviceTrackingPreference
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only bid, requestTime and batchNumber lack defaults, so decoding accepts input where the other
 * keys are absent and fills in an empty source list or nulls.
 */
@Serializable
internal data class BatchMetaData(
    val bid: String,
    @SerialName("request_time")
    val requestTime: String,
    @SerialName("b_num")
    val batchNumber: Long,
    val source: List<BatchSource> = emptyList(),
    val session: BatchSession? = null,
    @SerialName("dev_pref")
    val devicePreferences: DeviceTrackingPreference? = null,
    val integratedModules: Map<String, String>? = null,
    val integrations: List<IntegrationMeta>? = null,
    @SerialName("featuresUsage")
    val featureUsage: Map<String, String>? = null
)
