/*
 * Reducer that widens both numbers to double and returns the smaller.
 */
package com.welredor.queryengine.queries

internal object PredicatesArrayMin1 : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return Math.min((p1 as Number).toDouble(), (p2 as Number).toDouble())
    }
}
