/*
 * Predicate over query-state map entries that is true when the entry's stored query result is
 * true.
 */
package com.welredor.queryengine.queries

// Type converted from lambda
internal object QueryStatesImplSegmentResultSelector : (Map.Entry<String, QueryState>) -> Boolean {
    override fun invoke(entry: Map.Entry<String, QueryState>): Boolean = entry.value.segmentResult()
}
