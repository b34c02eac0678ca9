package com.moengage.inapp.internal.engine

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.moengage.core.LogLevel
import com.moengage.core.internal.logger.Logger
import com.moengage.inapp.internal.InAppModuleManager

/**
 * Utility object to detect system bar states (edge-to-edge, navigation bar visibility,
 * status bar visibility) using WindowInsets APIs.
 */
internal object SystemBarInsetsHelper {

    /**
     * Helper to get root window insets from the current activity.
     * Returns the default value if activity or insets are unavailable, or if an error occurs.
     */
    private fun <T> withWindowInsets(
        defaultValue: T,
        block: (WindowInsetsCompat) -> T
    ): T {
        // Reads the current activity's root insets on every call, so results follow the current
        // window state.
        return try {
            val activity = InAppModuleManager.getActivity() ?: return defaultValue
            val rootInsets = ViewCompat.getRootWindowInsets(activity.window.decorView) ?: return defaultValue
            block(rootInsets)
        } catch (e: Throwable) {
            Logger.print(LogLevel.ERROR, e) { 
                "InApp_10.3.0_SystemBarInsetsHelper withWindowInsets() : " 
            }
            defaultValue
        }
    }

    /**
     * Checks if the app is running in edge-to-edge mode using WindowInsets.
     * 
     * Checks the left, right and bottom navigation bar insets.
     * 
     * @return true if edge-to-edge mode is active, false otherwise.
     */
    fun isEdgeToEdge(): Boolean {
        // Defaults to false, so without insets no width is added for immersive mode.
        return withWindowInsets(false) { rootInsets ->
            val navInsets = rootInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars())
            // Insets are read ignoring visibility, so this holds while the bar is hidden, as long
            // as it takes space on any side.
            val result = navInsets.left > 0 || navInsets.right > 0 || navInsets.bottom > 0
            Logger.print { 
                "InApp_10.3.0_SystemBarInsetsHelper isEdgeToEdge() : $result, navInsets=[left=${navInsets.left}, right=${navInsets.right}, bottom=${navInsets.bottom}]" 
            }
            result
        }
    }

    /**
     * Checks if the navigation bar (gesture area or traditional buttons) is currently visible.
     * 
     * @return true if navigation bar is visible, false otherwise.
     */
    fun isNavigationBarVisible(): Boolean {
        // Defaults to true, so when visibility is unknown the navigation bar space is still
        // reserved.
        return withWindowInsets(true) { rootInsets ->
            val result = rootInsets.isVisible(WindowInsetsCompat.Type.navigationBars())
            Logger.print { 
                "InApp_10.3.0_SystemBarInsetsHelper isNavigationBarVisible() : $result" 
            }
            result
        }
    }

    /**
     * Checks if the status bar is currently visible.
     * 
     * @return true if status bar is visible, false otherwise.
     */
    fun isStatusBarVisible(): Boolean {
        // Defaults to true, so the status bar height is reserved when visibility can't be read.
        return withWindowInsets(true) { rootInsets ->
            val result = rootInsets.isVisible(WindowInsetsCompat.Type.statusBars())
            Logger.print { 
                "InApp_10.3.0_SystemBarInsetsHelper isStatusBarVisible() : $result" 
            }
            result
        }
    }
}
