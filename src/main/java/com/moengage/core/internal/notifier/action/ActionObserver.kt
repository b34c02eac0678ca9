package com.moengage.core.internal.notifier.action

import com.moengage.core.internal.notifier.BaseObserver

/**
 * Hears the events and user attributes the SDK tracks.
 */
internal fun interface ActionObserver : BaseObserver {
    fun onStateChange(data: ActionData)
}
