/*
 * Replies to a Flutter method call for the first outcome only, with login data that is always
 * present on success, passed through impl's mapper, or with a channel error.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import com.selsadex.flutter.flutter_sph_mobile.exception.AuthChannelException
import io.flutter.plugin.common.MethodChannel
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import java.util.concurrent.atomic.AtomicBoolean

internal class AuthChannelReply7(
  private val replied: AtomicBoolean,
  private val result: MethodChannel.Result,
  private val method: String,
  private val impl: AuthChannelImpl,
) : (Result<LoginData>) -> Unit {
  override fun invoke(outcome: Result<LoginData>) {
    // The channel result may only be answered once
    if (replied.compareAndSet(false, true)) {
      try {
        // Unlike the nullable variants, the mapper runs on every success; if it throws, the catch
        // below answers with the method name as code.
        outcome
          .onSuccess { data -> result.success(data.let(impl.mapper)) }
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
