package com.moengage.core.internal.notifier.action

/**
 * What was tracked.
 */
internal enum class Action {
    EVENT_TRACKED,
    USER_ATTRIBUTE_TRACKED,
}
