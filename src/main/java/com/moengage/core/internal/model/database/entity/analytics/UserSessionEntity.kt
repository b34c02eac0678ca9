/*
 * Serializable record of one user session, mapped to snake_case JSON keys.
 */
package com.moengage.core.internal.model.database.entity.analytics

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only source_array has a default, so JSON missing it still decodes to an empty list.
 */
@Serializable
internal data class UserSessionEntity(
    @SerialName("session_id") val sessionId: String,
    @SerialName("start_time") val startTime: String,
    @SerialName("source_array") var source: List<TrafficSourceEntity> = listOf(),
    @SerialName("last_interaction_time") var lastInteractionTime: Long,
)
