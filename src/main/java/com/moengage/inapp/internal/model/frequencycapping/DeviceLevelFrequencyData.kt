package com.moengage.inapp.internal.model.frequencycapping

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A data class representing frequency data for device-level frequency capping for in-app activities.
 *
 * @property lastUpdateTime A timestamp denoting the last update time of the data.
 * If -1, then the data was never updated.
 * @property deviceFrequency A nested map of string keys to the corresponding [FrequencyData].
 */
@Serializable
internal data class DeviceLevelFrequencyData(
  @SerialName("last_updated")
  val lastUpdateTime: Long = -1L,

  @SerialName("frequency_data")
  val deviceFrequency: Map<String, Map<String, FrequencyData>> = emptyMap()
)
