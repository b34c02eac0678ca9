package com.moengage.core.internal.utils

/** Checks on the app the SDK runs in. */
class CoreUtility {

    /** Whether the class [className] is in the app. */
    fun verifyClassOnPath(className: String): Boolean = try {
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
