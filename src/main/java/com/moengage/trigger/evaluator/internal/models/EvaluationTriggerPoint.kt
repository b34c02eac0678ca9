package com.moengage.trigger.evaluator.internal.models

/**
 * What led to a campaign's evaluation: an event performed, or the scheduled job at the end of
 * the secondary condition's wait time.
 */
enum class EvaluationTriggerPoint {
    EVENT_PERFORMED,
    SCHEDULED_JOB,
}
