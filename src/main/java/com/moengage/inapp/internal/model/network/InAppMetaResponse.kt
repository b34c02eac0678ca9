/*
 * Holds the decoded in-app metadata response: raw campaign JSON, sync interval, minimum delay
 * between in-apps and optional frequency-capping settings.
 */
package com.moengage.inapp.internal.model.network

import com.moengage.core.internal.utils.emptyJsonArray
import com.moengage.inapp.internal.model.frequencycapping.FrequencyCapSettings
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * Only min_delay_btw_inapps has no default, so decoding fails without it; absent keys otherwise
 * fall back to an empty array, -1 or null.
 */
@Serializable
internal data class InAppMetaResponse(
    val campaigns: JsonArray = emptyJsonArray(),
    @SerialName("sync_interval") val syncInterval: Long = -1L,
    @SerialName("min_delay_btw_inapps") val globalDelay: Long,
    @SerialName("fc_settings") val frequencyCappingSettings: FrequencyCapSettings? = null
)
