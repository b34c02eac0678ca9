/*
 * Holds one report batch for serialization: a view count with per-view details, sync metadata, and
 * optional batch identifiers and device JSON, plus required query parameters.
 */
package com.moengage.core.internal.model.network.data

import com.moengage.core.internal.model.data.BatchIdentifiers
import com.moengage.core.internal.model.data.ReportSyncMeta
import com.moengage.core.internal.model.data.ViewInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Only queryParams gets an explicit serial name, "query_params". Identifiers and device default to
 * null, so callers may leave them out.
 */
@Serializable
internal data class ReportAddPayload(val viewsCount: Int, val viewsInfo: List<ViewInfo>, val meta: ReportSyncMeta,
    val identifiers: BatchIdentifiers? = null, val device: JsonObject? = null, @SerialName("query_params")
    val queryParams: JsonObject)
