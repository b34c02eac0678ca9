package com.moengage.condition.evaluator

/**
 * A logger the host SDK registers with ConditionLogger.addLogger to receive the evaluator's logs.
 */
interface ConditionEvaluatorLogger {
    fun log(logLevel: LogLevel, throwable: Throwable?, message: () -> String)
}
