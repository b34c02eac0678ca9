package com.moengage.core.internal.model

/** The push tokens stored for an SDK instance; empty when none is stored. */
data class PushTokens(val fcmToken: String)
