package com.welredor.queryengine.queries

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/** The state of every query of one user, by query id. */
data class QueryStates internal constructor(internal val queries: Map<String, QueryState>) {

    /** Ids of the queries whose result is true: the user's cohorts. */
    fun segments(): List<String> = queries.filter(QueryStatesImplSegmentResultSelector).map(QueryStatesImplSegmentKeySelector)

    /** Ids of the queries an environment source has activated. */
    fun activatedSegments(): List<String> = queries.filter(QueryStatesImplTpdActivationFilter).map(QueryStatesImplSegmentKeySelector)

    fun serialize(): String = Json.encodeToString(SERIALIZER, queries)

    companion object {
        private val SERIALIZER = MapSerializer(String.serializer(), QueryState.serializer())

        internal fun create(queries: Map<String, QueryState>) = QueryStates(queries)
    }
}
