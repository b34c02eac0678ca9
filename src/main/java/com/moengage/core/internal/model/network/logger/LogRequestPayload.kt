package com.moengage.core.internal.model.network.logger

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** The SDK's logs as the log upload posts them. */
@Serializable
internal data class LogRequestPayload(
    val logs: List<LogRequestField>,
    @SerialName("query_params") val queryParams: JsonObject,
)

/** One log: its level (type), time and content. */
@Serializable
internal data class LogRequestField(
    @SerialName("log_type") val logLevel: String,
    @SerialName("sent_time") val time: String,
    @SerialName("lake_fields") val data: LogRequestLakeField,
)

/** A log's message, extra data and error stack. */
@Serializable
internal data class LogRequestLakeField(
    val message: String,
    val extra: List<Map<String, JsonElement>>? = null,
    @SerialName("error_stack") val errorStack: String? = null,
)
