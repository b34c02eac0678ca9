package com.moengage.core

import com.moengage.core.internal.lifecycle.ActivityLifecycleHandler

/** Whether the app is in the foreground, as the core's lifecycle callbacks count started activities. */
object MoEAppStateHelper {

    @JvmStatic
    fun isAppBackground(): Boolean = !ActivityLifecycleHandler.isAppForeground()
}
