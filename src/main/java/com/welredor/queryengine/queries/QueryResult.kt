/*
 * Serializable wrapper carrying a single boolean query outcome, nested inside QueryState.
 */
package com.welredor.queryengine.queries

import kotlinx.serialization.Serializable

@Serializable
internal data class QueryResult(val result: Boolean)
