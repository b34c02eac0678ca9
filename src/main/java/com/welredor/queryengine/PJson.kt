/*
 * Holds the shared JSON settings for the query engine.
 */
package com.welredor.queryengine

import kotlinx.serialization.json.Json

/**
 * JSON config used by the query engine.
 *
 * Should be used instead of [Json] default instance.
 */
object PJson {
    /**
     * Unknown keys are skipped instead of failing decoding.
     */
    val json: Json = Json { ignoreUnknownKeys = true }
}
