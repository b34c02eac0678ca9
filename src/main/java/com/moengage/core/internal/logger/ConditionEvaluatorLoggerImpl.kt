/*
 * Adapts the condition evaluator's logger interface to the SDK instance's core logger, so
 * evaluator messages go into the same log. Each call passes its throwable and message lambda on
 * unchanged; only the level is translated to a number.
 */
package com.moengage.core.internal.logger

import com.moengage.condition.evaluator.ConditionEvaluatorLogger
import com.moengage.condition.evaluator.LogLevel
import com.moengage.core.internal.model.SdkInstance

internal class ConditionEvaluatorLoggerImpl(private val sdkInstance: SdkInstance) :
  ConditionEvaluatorLogger {

  // Maps the evaluator's log levels onto the core logger's numeric levels (1 = error ... 5 = verbose).
  override fun log(logLevel: LogLevel, throwable: Throwable?, message: () -> String) {
    // Example: LogLevel.WARN becomes core level 2 and INFO becomes 3. The message lambda is not
    // called here, only forwarded to the core logger.
    when (logLevel) {
      LogLevel.ERROR -> {
        sdkInstance.logger.log(
          level = 1,
          throwable = throwable,
          message = message
        )
      }

      LogLevel.WARN -> {
        sdkInstance.logger.log(
          level = 2,
          throwable = throwable,
          message = message
        )
      }

      LogLevel.INFO -> {
        sdkInstance.logger.log(
          level = 3,
          throwable = throwable,
          message = message
        )
      }

      LogLevel.DEBUG -> {
        sdkInstance.logger.log(
          level = 4,
          throwable = throwable,
          message = message
        )
      }

      LogLevel.VERBOSE -> {
        sdkInstance.logger.log(
          level = 5,
          throwable = throwable,
          message = message
        )
      }
    }
  }
}
