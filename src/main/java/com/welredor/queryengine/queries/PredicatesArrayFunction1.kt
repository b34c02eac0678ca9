/*
 * Folds field q over the objects of array property p that pass f, combining with r from i, and
 * returns k of the total, or k(i) when p is absent.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

internal class PredicatesArrayFunction1(
  private val p: List<String>,
  private val predicates: Predicates<*>,
  private val f: Function1<PropertyObject<Any?>, Boolean>,
  private val i: Double,
  private val k: Function1<Double, Any?>,
  private val r: Function2<Double, Double, Double>,
  private val q: List<String>,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val maybeProperty: Any? = (p1 as PropertyObject<Any?>).getProperty(p)
        var array: List<PropertyObject<Any?>>? = if (maybeProperty != null) Predicates.arrayObjectFilter(predicates, maybeProperty,
          f) else null
        if (array != null) {
            var accum: Double = i
            for (element in array!!) {
                val evalue = element.getProperty(q)
                // A missing q value feeds i into r rather than being skipped: with i = 0 and a
                // sum, values 2, missing, 3 give 5.
                accum = r(accum, evalue?.let { Predicates.asNumber(predicates, it) } ?: i)
            }
            val result: Double? = accum
            return result?.let { k(it) } ?: k(i)
        } else {
            return k(i)
        }
    }
}
