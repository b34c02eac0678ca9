/*
 * Adapts a no-argument lambda to AppBarConfiguration.OnNavigateUpListener, casting its result to
 * Boolean. Equality and hash code delegate to the wrapped function, so two wrappers around the
 * same lambda compare equal.
 */
package com.valtalia.enews.reader

import kotlin.jvm.internal.FunctionAdapter
import androidx.navigation.ui.AppBarConfiguration

class FunctionWrapper(private val function: Function0<*>) : AppBarConfiguration.OnNavigateUpListener, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onNavigateUp(): Boolean = function.invoke() as Boolean

    override fun equals(other: Any?): Boolean {
        if (other !is AppBarConfiguration.OnNavigateUpListener || other !is FunctionAdapter) return false

        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
