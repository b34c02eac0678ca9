package com.welredor.queryengine.state

/** How a query folds the values of its matching events; sums and products may be capped at [Bounded.bound]. */
sealed interface PrimitiveOperation {
    sealed interface Bounded : PrimitiveOperation {
        val bound: Num?
    }

    data class Add(override val bound: Num? = null) : Bounded

    data class Mul(override val bound: Num? = null) : Bounded

    object Max : PrimitiveOperation

    object Min : PrimitiveOperation

    companion object {
        /** The operation named in a project definition: add, mul, max or min. */
        fun of(name: String, bound: Double?): PrimitiveOperation = when (name) {
            "add" -> Add(bound?.let(::Num))
            "mul" -> Mul(bound?.let(::Num))
            "max" -> Max
            "min" -> Min
            else -> throw IllegalArgumentException("unknown operation [$name]")
        }
    }
}
