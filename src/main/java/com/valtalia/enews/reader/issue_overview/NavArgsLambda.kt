/*
 * Supplies a fragment's arguments bundle as a function, throwing IllegalStateException when the
 * fragment has no arguments.
 */
package com.valtalia.enews.reader.issue_overview

import android.os.Bundle
import androidx.fragment.app.Fragment

internal class NavArgsLambda(
    private val fragment: Fragment,
) : (() -> Bundle) {
    override fun invoke(): Bundle {
        val result = fragment.arguments
        return result ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
