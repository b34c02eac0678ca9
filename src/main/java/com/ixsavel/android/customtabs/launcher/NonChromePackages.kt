package com.ixsavel.android.customtabs.launcher

import android.content.Context

/**
 * Provides non-Chrome package names with Chrome Custom Tabs supports.
 *
 * [context] is Context to get a list of packages with supported Chrome tabs.
 */
public class NonChromePackages(
    private val packages: Set<String>,
) : CustomTabsProvider {

    public constructor(
        context: Context,
    ) : this(CustomTabsPackage.getNonChromeCustomTabsPackages(context))

    init {
        // Runs for both constructors, so any Chrome package name in the set throws
        // IllegalArgumentException at construction.
        require(packages.none { CustomTabsPackage.getChromePackages().contains(it) }) {
            "Packages must not contain any Chrome packages."
        }
    }

    /**
     * Returns the same set on every call.
     */
    override fun invoke(): Set<String> = packages
}
