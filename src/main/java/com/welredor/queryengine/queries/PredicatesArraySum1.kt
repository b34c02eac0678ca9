/*
 * Reducer that widens both numbers to double and returns their sum.
 */
package com.welredor.queryengine.queries

internal object PredicatesArraySum1 : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (p1 as Number).toDouble() + (p2 as Number).toDouble()
    }
}
