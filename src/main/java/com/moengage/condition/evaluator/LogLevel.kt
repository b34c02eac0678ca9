package com.moengage.condition.evaluator

/**
 * Levels of the condition evaluator's own logs, mapped onto the core logger's levels by
 * ConditionEvaluatorLoggerImpl.
 */
enum class LogLevel {
    ERROR, WARN, INFO, DEBUG, VERBOSE
}
