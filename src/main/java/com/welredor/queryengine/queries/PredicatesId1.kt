/*
 * Identity function that returns its argument unchanged, including null.
 */
package com.welredor.queryengine.queries

internal object PredicatesId1 : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return p1
    }
}
