package com.welredor.queryengine.state

/** A number held in a query's state. */
@JvmInline
value class Num(val value: Double) : Comparable<Num> {
    operator fun plus(other: Num) = Num(value + other.value)

    operator fun times(other: Num) = Num(value * other.value)

    override fun compareTo(other: Num) = value.compareTo(other.value)
}

/** Compares lists element by element; a shorter list that is a prefix sorts first. */
fun <A> listComparator(element: Comparator<A>): Comparator<List<A>> = Comparator { a, b ->
    a.zip(b).firstNotNullOfOrNull { (x, y) -> element.compare(x, y).takeIf { it != 0 } } ?: a.size.compareTo(b.size)
}
