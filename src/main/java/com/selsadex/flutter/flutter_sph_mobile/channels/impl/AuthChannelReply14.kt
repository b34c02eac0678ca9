/*
 * Completes a Flutter method call for an operation with no result value, for the first outcome
 * only, sending null on success and a channel error on failure.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import com.selsadex.flutter.flutter_sph_mobile.exception.AuthChannelException
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean

internal class AuthChannelReply14(
  private val replied: AtomicBoolean,
  private val result: MethodChannel.Result,
  private val method: String,
) : (Result<Unit>) -> Unit {
  override fun invoke(outcome: Result<Unit>) {
    // The channel result may only be answered once
    if (replied.compareAndSet(false, true)) {
      try {
        // Only an AuthChannelException supplies its own code; every other Throwable is coded with
        // the method name and keeps its own, possibly null, message.
        outcome
          .onSuccess { result.success(null) }
          .onFailure { error ->
            ((error as? AuthChannelException)?.let { it.code to it.message }
              ?: (method to error.message))
              .also { (code, message) -> result.error(code, message, null) }
          }
      } catch (error: Throwable) {
        result.error(method, error.message, null)
      }
    }
  }
}
