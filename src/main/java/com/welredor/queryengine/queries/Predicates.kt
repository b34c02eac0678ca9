/*
 * Compiles a query's filter QJson into a function from an event's property object to a result,
 * recursing through nested calls. Host values are read only through the PropertyType, either
 * directly or through the companion helpers. Several compiled pieces are given this instance so
 * they can call those helpers. Literal numbers become Double, so comparisons deal with one numeric
 * type.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject
import com.welredor.queryengine.PropertyType
import com.welredor.queryengine.interpreter.QJson
import com.welredor.queryengine.interpreter.QJson.QJsonPrimitive

/**
 * Turns a query's QJson into a function of an event's [PropertyObject]. Calls: `always`, `not`,
 * `and`, `or`, `eq` [path, literal], `gt`/`ge`/`lt`/`le` [path, number], `contains` [path, literal]
 * (an array property holding the literal), `sum`/`product`/`min`/`max`/`mean` [path, filter, field]
 * (folds `field` over the array property's objects that pass `filter`), `const` [literal].
 */
class Predicates<T>(internal val propertyType: PropertyType<T>) {

    /**
     * Erases T so that values typed Any? can be passed to the PropertyType.
     */
    @Suppress("UNCHECKED_CAST")
    private val type get() = propertyType as PropertyType<Any>

    /** The event properties as a property object, or null when they are not an object. */
    @Suppress("UNCHECKED_CAST")
    fun objectOf(value: Any?): PropertyObject<Any?>? = value?.let { type.asPropertyObject(it) as PropertyObject<Any?>? }

    @Suppress("UNCHECKED_CAST")
    fun compile(q: QJson): Function1<Any?, Any?> {
        // A node that is not a call, a missing parameter or a parameter of the wrong shape throws,
        // and the exception escapes the whole compile.
        val call = q as? QJson.FunctionCall ?: throw IllegalArgumentException("not a function call [$q]")
        val i = call.params
        // For and/or, only an exact true counts, and null or any non-boolean is treated as false.
        // As a result, an empty "and" yields true and an empty "or" yields false.
        return when (call.command) {
            "always" -> PredicatesAlways1
            "not" -> compile(i[0]).let { f -> { o: Any? -> PredicatesNotBooleanId1(f(o)) } }
            "and" -> i.map(::compile).let { fs -> { o: Any? -> fs.all { it(o) == true } } }
            "or" -> i.map(::compile).let { fs -> { o: Any? -> fs.any { it(o) == true } } }
            "eq" -> PredicatesPropertyEqual1(path(i[0]), i[1] as QJsonPrimitive, this)
            "gt" -> compare(i, PredicatesPropertyGreater1)
            "ge" -> compare(i, PredicatesPropertyGreaterEqual1)
            "lt" -> compare(i, PredicatesPropertyLess1)
            "le" -> compare(i, PredicatesPropertyLessEqual1)
            "contains" -> contains(path(i[0]), i[1] as QJsonPrimitive)
            "sum" -> fold(i, 0.0, PredicatesArraySum1)
            "product" -> fold(i, 1.0, PredicatesArrayProduct1)
            "min" -> fold(i, Double.MAX_VALUE, PredicatesArrayMin1)
            "max" -> fold(i, -Double.MAX_VALUE, PredicatesArrayMax1)
            "mean" -> PredicatesArrayMean1(path(i[0]), this, filter(i[1]), PredicatesId1 as (Double) -> Any?, path(i[2]))
            "const" -> (literal(i[0] as QJsonPrimitive)).let { v -> { _: Any? -> v } }
            else -> throw IllegalArgumentException("unknown call [${call.command}]")
        }
    }

    /**
     * A path is an array of strings, such as ["ad","campaign"]; a step that is not a string
     * throws.
     */
    private fun path(q: QJson) = (q as QJson.QArray).value.map { (it as QJsonPrimitive.QString).value }

    private fun filter(q: QJson): (PropertyObject<Any?>) -> Boolean = compile(q).let { f -> { o -> f(o) == true } }

    private fun compare(i: List<QJson>, op: Function2<Any?, Any?, Any?>): Function1<Any?, Any?> {
        val p = path(i[0])
        val n = literal(i[1] as QJsonPrimitive)
        // A missing or non-numeric property gives false without calling op. For example, gt
        // [["duration"], 30] on a duration of 45 calls op(45.0, 30.0).
        return { o -> asNumber(this, (o as PropertyObject<Any?>?)?.getProperty(p))?.let { op(it, n) } ?: false }
    }

    private fun contains(p: List<String>, n: QJsonPrimitive): Function1<Any?, Any?> {
        // The element comparer is chosen once, at compile time, from the kind of the literal.
        val element = when (n) {
            is QJsonPrimitive.QString -> PredicatesPropertyContainsCompare1(n, this)
            is QJsonPrimitive.QDouble -> PredicatesPropertyContainsCompare2(n, this)
            is QJsonPrimitive.QLong -> PredicatesPropertyContainsCompare3(n, this)
            is QJsonPrimitive.QBoolean -> PredicatesPropertyContainsCompare4(n, this)
            QJsonPrimitive.QNull -> PredicatesPropertyContainsCompare5
        }
        return { o ->
            val array = (o as PropertyObject<Any?>?)?.getProperty(p)
            // A missing or non-array property has length 0, so contains gives false.
            val length = array?.let { type.arrayLength(it) } ?: 0
            (0 until length).any { element(type.arrayIndex(array!!, it)) == true }
        }
    }

    /**
     * compile passes each fold its identity: 0.0 for sum, 1.0 for product, Double.MAX_VALUE for
     * min and -Double.MAX_VALUE for max.
     */
    private fun fold(i: List<QJson>, initial: Double, r: Function2<Any?, Any?, Any?>): Function1<Any?, Any?> =
        PredicatesArrayFunction1(path(i[0]), this, filter(i[1]), initial, { it }, { a, b -> r(a, b) as Double }, path(i[2]))

    /**
     * Whole numbers become Double, so a literal 3 and a property read as 3.0 are both Double.
     */
    private fun literal(n: QJsonPrimitive): Any? = when (n) {
        is QJsonPrimitive.QString -> n.value
        is QJsonPrimitive.QDouble -> n.value
        is QJsonPrimitive.QLong -> n.value.toDouble()
        is QJsonPrimitive.QBoolean -> n.value
        QJsonPrimitive.QNull -> null
    }

    companion object {
        /**
         * A null value gives null without reaching the PropertyType.
         */
        fun asString(predicates: Predicates<*>, value: Any?): String? = value?.let { predicates.type.asString(it) }

        fun asNumber(predicates: Predicates<*>, value: Any?): Double? = value?.let { predicates.type.asNumber(it) }

        fun asBoolean(predicates: Predicates<*>, value: Any?): Boolean? = value?.let { predicates.type.asBoolean(it) }

        /** The objects of an array value that pass [f]; null when the value is no array. */
        @Suppress("UNCHECKED_CAST")
        fun arrayObjectFilter(predicates: Predicates<*>, value: Any, f: (PropertyObject<Any?>) -> Boolean): List<PropertyObject<Any?>>? {
            val length = predicates.type.arrayLength(value) ?: return null
            // Elements that are null or not objects are dropped before the filter runs, so the
            // result can be shorter than the array.
            return (0 until length)
                .mapNotNull { index -> predicates.type.arrayIndex(value, index)?.let { predicates.objectOf(it) } }
                .filter(f)
        }
    }
}
