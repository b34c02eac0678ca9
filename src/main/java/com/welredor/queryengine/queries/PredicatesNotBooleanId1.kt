/*
 * Negates a nullable Boolean, mapping null to false rather than true.
 */
package com.welredor.queryengine.queries

internal object PredicatesNotBooleanId1 : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return (p1 as Boolean?)?.let { !it } ?: false
    }
}
