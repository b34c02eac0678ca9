package com.moengage.core.internal.notifier.appstate

import com.moengage.core.internal.notifier.BaseObserver

/**
 * Hears the app's and its activities' state changes.
 */
internal fun interface AppStateObserver : BaseObserver {
    fun onStateChange(data: AppStateData)
}
