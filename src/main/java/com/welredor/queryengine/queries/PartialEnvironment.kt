package com.welredor.queryengine.queries

/**
 * Environment data the engine is given; a null field is left as it was. [segments] maps a source
 * (`1p` or a third party) to the segment ids it places the user in.
 */
data class PartialEnvironment(
    val sessionId: String? = null,
    val segments: Map<String, Map<String, Boolean>>? = null,
    val lookalike: Map<String, Map<String, Any>>? = null,
)
