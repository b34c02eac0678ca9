/*
 * Base type for network results, each of which must expose its response headers.
 */
package com.moengage.core.internal.rest

import kotlinx.serialization.Serializable

@Suppress("UNUSED")
@Serializable
sealed class NetworkResponse {
    abstract val responseHeaders: Map<String, List<String>>
}
