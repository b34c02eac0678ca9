/*
 * Sends each log call to every registered ConditionEvaluatorLogger. The message lambda is passed
 * along as is and is not evaluated here.
 */
package com.moengage.condition.evaluator

internal object ConditionLogger {

    private var loggers = mutableMapOf<String, ConditionEvaluatorLogger>()

    fun addLogger(key: String, logger: ConditionEvaluatorLogger) {
        // The first logger registered for a key wins, and later ones with the same key are
        // ignored.
        if (loggers[key] == null) {
            loggers[key] = logger
        }
    }

    fun log(
        logLevel: LogLevel = LogLevel.VERBOSE,
        throwable: Throwable? = null,
        message: Function0<String>
    ) {
        this.loggers.forEach { (_, logger) ->
            logger.log(logLevel, throwable, message)
        }
    }

    fun v(message: () -> String) = log(message = message)
}
