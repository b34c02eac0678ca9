/*
 * Constant predicate that ignores its argument and always returns true.
 */
package com.welredor.queryengine.queries

internal object PredicatesAlways1 : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return true
    }
}
