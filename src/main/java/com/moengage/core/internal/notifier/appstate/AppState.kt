package com.moengage.core.internal.notifier.appstate

/**
 * [AppState] represents the states notified by the [AppStateNotifier]
 */
internal enum class AppState {
    /**
     * Either app-level state replaces the whole cache with itself.
     */
    APP_FOREGROUND,
    APP_BACKGROUND,

    ACTIVITY_CREATED,
    ACTIVITY_STARTED,
    ACTIVITY_RESUMED,
    ACTIVITY_PAUSED,
    ACTIVITY_STOPPED,
    ACTIVITY_DESTROYED,

    /**
     * Never cached; only observers registered at that moment receive it.
     */
    ACTIVITY_ON_NEW_INTENT,
}
