/*
 * Provides the fragment's arguments as a () -> Bundle, fetched at each invocation and throwing
 * IllegalStateException if the fragment has none.
 */
package com.valtalia.enews.reader

import android.os.Bundle
import androidx.fragment.app.Fragment

class PagesFragmentArgsProvider(private val fragment: Fragment) : () -> Bundle {

    override fun invoke(): Bundle {
        val result = fragment.arguments

        if (result != null) {
            return result
        } else {
            throw IllegalStateException("Fragment " + fragment + " has null arguments")
        }
    }
}
