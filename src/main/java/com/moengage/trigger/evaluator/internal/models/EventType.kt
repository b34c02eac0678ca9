package com.moengage.trigger.evaluator.internal.models

/**
 * Whether a trigger node waits for an event to be done or for it not to be done in time.
 */
enum class EventType {
    HAS_EXECUTED,
    HAS_NOT_EXECUTED,
}
