/*
 * Tests whether a property value, read through Predicates.asBoolean, equals the stored boolean; n
 * must be a QBoolean or the cast throws.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.interpreter.QJson

internal class PredicatesPropertyContainsCompare4(
  private val n: QJson.QJsonPrimitive,
  private val predicates: Predicates<*>,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return Predicates.asBoolean(predicates, p1) == (n as QJson.QJsonPrimitive.QBoolean).value
    }
}
