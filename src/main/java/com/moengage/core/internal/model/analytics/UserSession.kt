package com.moengage.core.internal.model.analytics

/**
 * A user's session with the app.
 */
data class UserSession(val sessionId: String, val startTime: Long)
