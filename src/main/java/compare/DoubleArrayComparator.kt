/*
 * Each public comparison wraps one DoubleComparator test in a lambda and hands it to check, which
 * uses the filter type to decide how that test combines across the list.
 */
package compare

import com.moengage.condition.evaluator.internal.model.ArrayFilterType
import util.compare.DoubleComparator

/**
 * Compares each tracked number with a filter value: any element (ANY_OF) or every element
 * (ALL_OF) must pass.
 */
internal class DoubleArrayComparator(val value: List<DoubleComparator>) {

    fun isEqualTo(other: Double, type: ArrayFilterType) = check(type) { it.isEqualTo(other) }

    fun isLessThan(other: Double, type: ArrayFilterType) = check(type) { it.isLessThan(other) }

    fun isGreaterThan(other: Double, type: ArrayFilterType) = check(type) { it.isGreaterThan(other) }

    fun isInRange(minInclusive: Double, maxExclusive: Double, type: ArrayFilterType) =
        check(type) { it.isInRange(minInclusive, maxExclusive) }

    /**
     * Any type other than ALL_OF uses any. On an empty list, ALL_OF gives true and every other
     * type gives false.
     */
    private fun check(type: ArrayFilterType, predicate: (DoubleComparator) -> Boolean) =
        if (type == ArrayFilterType.ALL_OF) value.all(predicate) else value.any(predicate)
}
