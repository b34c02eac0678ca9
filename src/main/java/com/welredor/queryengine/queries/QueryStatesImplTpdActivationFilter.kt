/*
 * Predicate over query-state map entries, true when the entry's activations map has at least one
 * key.
 */
package com.welredor.queryengine.queries

// Type converted from lambda
internal object QueryStatesImplTpdActivationFilter : (Map.Entry<String, QueryState>) -> Boolean {
    override fun invoke(entry: Map.Entry<String, QueryState>): Boolean = entry.value.activations.isNotEmpty()
}
