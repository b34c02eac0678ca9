/*
 * Receives an activity's new intent as an AndroidX Consumer and queues a job on the SDK instance's
 * task handler that reports an ACTIVITY_ON_NEW_INTENT state change, with the intent, through
 * Notifier. accept() logs any throwable instead of rethrowing it.
 */
package com.moengage.core.internal.lifecycle

import android.content.Intent
import androidx.core.util.Consumer
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.notifier.Notifier
import com.moengage.core.internal.notifier.appstate.AppState

internal class ActivityIntentConsumer(
  private val sdkInstance: SdkInstance,
) : Consumer<Intent> {

  private val tag = "Core_ActivityIntentConsumer"

  override fun accept(value: Intent) {
    try {
      sdkInstance.logger.log { "$tag accept() : " }
      handleIntent(value)
    } catch (throwable: Throwable) {
      // Level 1 is the error level of the core logger.
      sdkInstance.logger.log(1, throwable) {
        "$tag handleIntent() : "
      }
    }
  }

  fun handleIntent(intent: Intent) {
    sdkInstance.logger.log { "$tag handleIntent() : " }
    // The notification runs later as the HANDLE_ACTIVITY_INTENT job, not on the caller's thread,
    // so accept() returns once the job is submitted.
    sdkInstance.taskHandler.submit(
      Job(
        "HANDLE_ACTIVITY_INTENT",
        false,
        {
          // The job needs its own catch because it runs after accept() has returned, outside that
          // try block.
          try {
            Notifier.notifyActivityStateChange(
              AppState.ACTIVITY_ON_NEW_INTENT,
              intent,
              sdkInstance
            )
          } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) {
              "$tag handleIntent() : "
            }
          }
        }
      )
    )
  }
}
