/*
 * Tests whether a property value, read through Predicates.asNumber, equals the stored double; n
 * must be a QDouble or the cast throws.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.interpreter.QJson

internal class PredicatesPropertyContainsCompare2(
  private val n: QJson.QJsonPrimitive,
  private val predicates: Predicates<*>,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return Predicates.asNumber(predicates, p1) == (n as QJson.QJsonPrimitive.QDouble).value
    }
}
