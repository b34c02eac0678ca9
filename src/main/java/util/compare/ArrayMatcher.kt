/*
 * The four public checks differ only in the StringMatcher method they apply. Each one delegates to
 * check, which uses all() for ALL_OF and any() for every other filter type.
 */
package util.compare

import com.moengage.condition.evaluator.internal.model.ArrayFilterType

/**
 * Matches a filter value against each tracked string: any element (ANY_OF) or every element
 * (ALL_OF) must match.
 */
internal class ArrayMatcher(private val data: List<StringMatcher>) {

    fun getData(): List<StringMatcher> = data

    fun matches(filterValue: String, filterArrayType: ArrayFilterType) =
        check(filterArrayType) { it.matches(filterValue) }

    fun contains(filterValue: String, filterArrayType: ArrayFilterType) =
        check(filterArrayType) { it.contains(filterValue) }

    fun startsWith(filterValue: String, filterArrayType: ArrayFilterType) =
        check(filterArrayType) { it.startsWith(filterValue) }

    fun endsWith(filterValue: String, filterArrayType: ArrayFilterType) =
        check(filterArrayType) { it.endsWith(filterValue) }

    /**
     * With no data, ALL_OF gives true and every other type gives false, because all() on an empty
     * list is true and any() is false.
     */
    private fun check(filterArrayType: ArrayFilterType, predicate: (StringMatcher) -> Boolean) =
        if (filterArrayType == ArrayFilterType.ALL_OF) data.all(predicate) else data.any(predicate)
}
