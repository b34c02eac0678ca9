/*
 * Compares two numbers as doubles, true when the first is greater or equal.
 */
package com.welredor.queryengine.queries

internal object PredicatesPropertyGreaterEqual1 : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (p1 as Number).toDouble() >= (p2 as Number).toDouble()
    }
}
