package com.moengage.core.internal.model.analytics

/** Where a user's session came from: the campaign's source, medium, name and the rest of its link. */
data class TrafficSource(
    val source: String?,
    val medium: String?,
    val campaignName: String?,
    val campaignId: String?,
    val sourceUrl: String?,
    val content: String?,
    val term: String?,
    val extras: Map<String, String>,
)
