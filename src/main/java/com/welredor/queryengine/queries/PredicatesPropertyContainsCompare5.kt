/*
 * Predicate that is true only when its argument is null.
 */
package com.welredor.queryengine.queries

internal object PredicatesPropertyContainsCompare5 : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return p1 == null
    }
}
