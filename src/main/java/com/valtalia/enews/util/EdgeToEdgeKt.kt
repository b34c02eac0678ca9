/*
 * Sets up inset handling so content can draw behind the system bars. If the theme enforces
 * edge-to-edge, it installs listeners on up to three views: a top spacer sized to the status area,
 * the root view padded for the bars, and an optional bottom navigation bar that grows over the
 * navigation bar. Otherwise it only hides the spacer. The listeners run whenever insets are
 * dispatched, so they read visibility and sizes at that time, not when they are installed.
 */
package com.valtalia.enews.util

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.R
import com.google.android.material.bottomnavigation.BottomNavigationView

fun applyEdgeToEdge(context: Context,
                    theme: Resources.Theme,
                    window: Window,
                    rootView: View,
                    viewToGetInsetTopFrom: View?,
                    bottomNav3: BottomNavigationView?,
                    resources: Resources) {
    val edgeToEdgeEnforced = isEdgeToEdgeEnforced(theme)

    if (edgeToEdgeEnforced) {
        // Stops the window from fitting its content inside the system bars, so the listeners below
        // become responsible for all spacing.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        viewToGetInsetTopFrom?.let { topView ->
            ViewCompat.setOnApplyWindowInsetsListener(topView) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val layoutParams = v.layoutParams
                // The spacer view takes exactly the top system bar inset as its height, e.g. 84
                // px.
                layoutParams.height = systemBars.top
                v.layoutParams = layoutParams
                insets
            }
        }

        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Visibility is read on every inset pass, so hiding the bottom bar later makes the
            // root pad for the system bar again.
            val visible = bottomNav3?.visibility == View.VISIBLE
            // When a visible bottom bar is present it absorbs the bottom inset itself, so the root
            // gets 0 to avoid padding twice.
            val paddingBottom = if (bottomNav3 != null && visible) 0 else systemBars.bottom

            // With a top spacer the root keeps its own top padding, because the spacer already
            // covers the status area; without one the root pads by the top inset.
            if (viewToGetInsetTopFrom != null) {
                v.setPadding(systemBars.left,
                        v.paddingTop,
                        systemBars.right,
                        paddingBottom)
            } else {
                v.setPadding(systemBars.left,
                        systemBars.top,
                        systemBars.right,
                        paddingBottom)
            }
            insets
        }

        bottomNav3?.let { bottomNav ->
            ViewCompat.setOnApplyWindowInsetsListener(bottomNav) { v, insets ->
                val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // The standard Material bottom navigation height, in pixels.
                val navigationBarHeight = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_height)
                val layoutParams = v.layoutParams
                // The bar grows by the navigation inset, e.g. 147 px plus 63 px gives 210 px, and
                // the same inset is used as bottom padding so the items sit above the system
                // navigation.
                layoutParams.height = navigationBarHeight + navigationBars.bottom
                v.setPadding(systemBars.left,
                        v.paddingTop,
                        systemBars.right,
                        navigationBars.bottom)
                insets
            }
        }
    } else {
        // No listeners are installed on this path; the top spacer is simply hidden.
        viewToGetInsetTopFrom?.let {
            val statusBarInset = getStatusBarHeight(context, rootView)
            it.visibility = View.GONE
        }
    }
}

fun isEdgeToEdgeEnforced(theme: Resources.Theme): Boolean {
    // Before Android 15 (API 35) this always returns false. From 35 on it returns true unless the
    // theme sets windowOptOutEdgeToEdgeEnforcement.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        false
    } else {
        // Reads a single attribute from the theme; index 0 in the array below refers to it.
        val ta = theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowOptOutEdgeToEdgeEnforcement))
        try {
            // A theme without the attribute counts as not opting out.
            val isOptingOut = ta.getBoolean(0, false)
            !isOptingOut
        } finally {
            // The typed array is recycled even if reading it throws.
            ta.recycle()
        }
    }
}

/**
 * Returns the status bar height in pixels, taken from the live root insets when the view has them.
 */
fun getStatusBarHeight(context: Context, rootView: View): Int {
    val rootInsets = ViewCompat.getRootWindowInsets(rootView)

    // Try getting from newer API first
    return rootInsets?.getInsets(WindowInsetsCompat.Type.statusBars())?.top
        ?: context.getStatusBarHeightFromResources()
}

private fun Context.getStatusBarHeightFromResources(): Int {
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the resource is not found, and the height then falls back to 0.
    return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
}
