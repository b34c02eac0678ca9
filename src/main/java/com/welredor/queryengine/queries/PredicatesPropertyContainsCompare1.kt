/*
 * Tests whether a property value, read through Predicates.asString, equals the stored string; n
 * must be a QString or the cast throws.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.interpreter.QJson

internal class PredicatesPropertyContainsCompare1(
  private val n: QJson.QJsonPrimitive,
  private val predicates: Predicates<*>,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return Predicates.asString(predicates, p1) == (n as QJson.QJsonPrimitive.QString).value
    }
}
