package com.selsadex.flutter.flutter_solririo

/**
 * Named wrapper around a no-argument callback.
 */
internal class Function0Proxy(private val block: () -> Unit) : () -> Unit {
  /**
   * Forwards straight to block, so any exception it throws reaches the caller.
   */
  override fun invoke() = block()
}
