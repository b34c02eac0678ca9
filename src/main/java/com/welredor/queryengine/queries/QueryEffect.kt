package com.welredor.queryengine.queries

/** The side effects the queries may use: the clock. */
class QueryEffect private constructor(val currentTimeMillis: () -> Long) {
    companion object {
        fun createDefault(currentTimeMillis: () -> Long) = QueryEffect(currentTimeMillis)
    }
}
