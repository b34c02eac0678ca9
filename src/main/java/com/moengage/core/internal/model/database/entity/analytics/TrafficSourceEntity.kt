package com.moengage.core.internal.model.database.entity.analytics

import kotlinx.serialization.Serializable

/** A traffic source as the session store keeps it. */
@Serializable
internal data class TrafficSourceEntity(
    val source: String? = null,
    val medium: String? = null,
    val campaignName: String? = null,
    val campaignId: String? = null,
    val sourceUrl: String? = null,
    val content: String? = null,
    val term: String? = null,
    val extras: Map<String, String> = emptyMap(),
)
