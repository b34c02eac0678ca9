/*
 * Serializable per-query record holding a checksum, a CRDTState written through
 * CRDTStateSerializer that falls back to CRDTState.Null when absent, the boolean result and
 * activations keyed by string.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.CRDTStateSerializer
import kotlinx.serialization.Serializable

@Serializable
internal data class QueryState(
    val checksum: String,
    @Serializable(CRDTStateSerializer::class)
    val state: CRDTState = CRDTState.Null,
    val result: QueryResult,
    val activations: Map<String, Set<String>>
) {
    fun segmentResult(): Boolean = result.result
}
