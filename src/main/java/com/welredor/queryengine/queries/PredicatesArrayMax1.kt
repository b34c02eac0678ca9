/*
 * Reducer that widens both numbers to double and returns the larger.
 */
package com.welredor.queryengine.queries

internal object PredicatesArrayMax1 : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return Math.max((p1 as Number).toDouble(), (p2 as Number).toDouble())
    }
}
