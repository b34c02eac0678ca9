package com.moengage.core.internal.model.analytics

/**
 * A user's session with the app: its start time, the traffic source it came from and its last interaction.
 */
data class UserSession(val sessionId: String, val startTime: String, val source: TrafficSource?, val lastInteractionTime: Long)
