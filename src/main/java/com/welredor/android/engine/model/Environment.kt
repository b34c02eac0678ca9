package com.welredor.android.engine.model

/** Environment data as recorded for the engine tracker. */
data class Environment(
    val sessionId: String? = null,
    val segments: Map<String, Map<String, Boolean>>? = null,
    val lookalike: Map<String, Map<String, Any>>? = null,
)
