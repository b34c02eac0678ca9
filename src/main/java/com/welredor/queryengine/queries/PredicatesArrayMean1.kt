/*
 * Averages field q over the objects of array property p that pass f and returns k of the mean, or
 * k(0.0) when p is absent or nothing passes.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

internal class PredicatesArrayMean1(
  private val p: List<String>,
  private val predicates: Predicates<*>,
  private val f: Function1<PropertyObject<Any?>, Boolean>,
  private val k: Function1<Double, Any?>,
  private val q: List<String>,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val maybeProperty: Any? = (p1 as PropertyObject<Any?>).getProperty(p)
        val array: List<PropertyObject<Any?>>? = if (maybeProperty != null) Predicates.arrayObjectFilter(predicates, maybeProperty,
          f) else null
        if (array != null) {
            // Returning early avoids computing 0.0 / 0, which would give NaN.
            if (array.isEmpty()) {
                return k(0.0)
            } else {
                var accum: Double = 0.0
                for (element in array) {
                    val evalue = element.getProperty(q)
                    // Missing values add 0 but still count in the divisor: 4, missing, 8 gives 12
                    // / 3 = 4.
                    accum += Predicates.asNumber(predicates, evalue) ?: 0.0
                }
                return k(accum / array.size)
            }
        } else {
            return k(0.0)
        }
    }
}
