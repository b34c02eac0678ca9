package com.welredor.queryengine.queries

import com.welredor.queryengine.interpreter.QJson
import com.welredor.queryengine.interpreter.QJsonSerializer
import kotlinx.serialization.Serializable

/** The workspace's queries (cohorts) by id, as the backend serves them. */
@Serializable
data class ProjectDefinition(val queries: Map<String, QueryDefinition> = emptyMap())

/**
 * One cohort: events (of [eventType], when set) passing [filter] add [value] (1 when unset) to the
 * query's state by [operation] (add, mul, max, min; sums and products capped at [bound]); the user
 * is in the cohort when the state reaches [threshold] or an environment segment source activates it.
 */
@Serializable
data class QueryDefinition(
    val checksum: String? = null,
    val eventType: String? = null,
    @Serializable(QJsonSerializer::class)
    val filter: QJson = QJson.FunctionCall("always", emptyList()),
    @Serializable(QJsonSerializer::class)
    val value: QJson? = null,
    val operation: String = "add",
    val bound: Double? = null,
    val threshold: Double = 1.0,
)
