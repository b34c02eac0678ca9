package com.valtalia.enews.reader

import kotlin.jvm.internal.FunctionAdapter
import n4.d_2

class FunctionWrapper(private val function: Function0<*>) : d_2.b_2, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    /**
     * Equality and hash follow the wrapped function, so two wrappers of the same function compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is d_2.b_2 || other !is FunctionAdapter) return false

        return functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
