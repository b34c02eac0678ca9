/*
 * Reports whether the system accessibility service is enabled, returning false when the service is
 * missing or is not an AccessibilityManager.
 */
package com.valtalia.enews.util

import android.content.Context
import android.view.accessibility.AccessibilityManager

object AccessibilityHelper {
    fun isAccessibilityEnabled(context: Context): Boolean {
        val accessibilityManager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) ?: return false
        if (accessibilityManager is AccessibilityManager) {
            return accessibilityManager.isEnabled
        }
        return false
    }
}
