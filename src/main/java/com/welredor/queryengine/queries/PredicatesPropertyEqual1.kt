/*
 * Compares the value at propertyPath with the literal n, coercing the read value to n's kind
 * through Predicates; a null input object gives false.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject
import com.welredor.queryengine.interpreter.QJson

internal class PredicatesPropertyEqual1(
  private val propertyPath: List<String>,
  private val n: QJson.QJsonPrimitive,
  private val predicates: Predicates<*>,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return (p1 as PropertyObject<Any?>?)?.let {
            val ov = it.getProperty_(propertyPath)
            // A QNull literal matches only a null or absent value; a QLong is widened, so 3L
            // equals a stored 3.0, and any other primitive kind throws.
            when (n) {
                is QJson.QJsonPrimitive.QNull -> ov == null
                is QJson.QJsonPrimitive.QBoolean -> Predicates.asBoolean(predicates, ov) == n.value
                is QJson.QJsonPrimitive.QDouble -> Predicates.asNumber(predicates, ov) == n.value
                is QJson.QJsonPrimitive.QLong -> Predicates.asNumber(predicates, ov) == n.value.toDouble()
                is QJson.QJsonPrimitive.QString -> Predicates.asString(predicates, ov) == n.value
                else -> throw IllegalArgumentException("invalid property type when comparing properties [$n]")
            }
        } ?: false
    }
}
