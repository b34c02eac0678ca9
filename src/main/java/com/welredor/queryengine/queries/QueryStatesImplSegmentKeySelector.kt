/*
 * Maps a query-state map entry to its string key, dropping the state.
 */
package com.welredor.queryengine.queries

// Type converted from lambda
internal object QueryStatesImplSegmentKeySelector : (Map.Entry<String, QueryState>) -> String {
    override fun invoke(entry: Map.Entry<String, QueryState>): String = entry.key
}
