package util.longset

import androidx.compose.ui.input.pointer.PointerId

/**
 * Insertion-ordered set of Long values in a growable LongArray; lookups and removals are linear
 * scans, so it suits small sets.
 */
class LongSet {

    private var size: Int = 0

    private var elements: LongArray = LongArray(2)


    /**
     * Adds the specified [element] to the set if it is not already present.
     *
     * @return `true` if the element has been added, `false` if the element is already contained in the set.
     */
    fun addIfAbsent(element: Long): Boolean {
        if (element in this) return false

        set(size, element)
        return true
    }

    /** Inline convenience function for [addIfAbsent] */
    inline fun add(element: Long): Boolean {
        return addIfAbsent(element)
    }

    fun clear() {
        // Only the count resets; old values stay in the array, but the loops read only below size.
        size = 0
    }

    /** Returns `true` if the [element] is found in the array. */
    operator fun contains(element: Long): Boolean {
        for (i in 0 until size) {
            if (elements[i] == element) {
                return true
            }
        }
        return false
    }

    operator fun get(index: Int): Long {
        return PointerId(elements[index]).value
    }

    val count: Int
        get() = size

    fun isEmpty() : Boolean {
        return size == 0
    }

    /**
     * Remove the first occurrence of [element] from the array.
     *
     * @return `true` if the [element] has been successfully removed, or `false` if it was not present in the array.
     */
    fun removeElement(element: Long): Boolean {

        for (i in 0 until size) {
            if (element == get(i)) {
                removeAt(i)
                return true
            }
        }

        return false
    }

    /** Inline convenience function for removeElement */
    inline fun remove(element: Long): Boolean {
        return removeElement(element)
    }

    /**
     * Removes an element at the specified [index] from the array. Elements after that index are
     * shifted to the left by one position.
     *
     * @return `true` if the element has been successfully removed, or `false` if the [index] was out of array bounds.
     */
    fun removeAt(index: Int): Boolean {
        return if (index < size) {
            val newSize = size - 1
            // Shifts later values left to keep the order: removeAt(0) on [4, 7, 9] leaves [7, 9].
            for (i in index until newSize) {
                elements[i] = elements[i + 1]
            }
            size--
            true
        } else false
    }

    operator fun set(index: Int, element: Long) {
        if (index >= elements.size) {
            // Capacity doubles, or jumps to index + 1 when doubling is not enough: capacity 2 and
            // index 5 gives 6.
            var n = elements.size * 2
            if (n <= index) {
                n = index + 1
            }
            val tmp = elements.copyOf(n)
            elements = tmp
        }

        elements[index] = element

        // An index past size extends size, so any skipped slots count as elements.
        if (index >= size) {
            size = index + 1
        }
    }

}
