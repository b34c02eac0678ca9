package com.moengage.core.internal.notifier.userstate

import com.moengage.core.internal.notifier.BaseObserver

/**
 * Hears the user's state changes (logout, deletion, registration, session, identities).
 */
internal fun interface UserStateObserver : BaseObserver {
    fun onStateChange(data: UserStateData)
}
