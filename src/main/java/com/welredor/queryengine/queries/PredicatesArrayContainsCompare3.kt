/*
 * Compares an element's Predicates.asNumber value with the stored long widened to double, so 5L
 * matches 5.0; n must be a QLong.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.interpreter.QJson

internal class PredicatesArrayContainsCompare3(
  private val n: QJson.QJsonPrimitive,
  private val predicates: Predicates<*>,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return Predicates.asNumber(predicates, p1) == (n as QJson.QJsonPrimitive.QLong).value.toDouble()
    }
}
