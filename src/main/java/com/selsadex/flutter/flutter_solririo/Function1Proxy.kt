package com.selsadex.flutter.flutter_solririo

/** Named wrapper around a one-argument callback; see [Function0Proxy]. */
internal class Function1Proxy(private val block: (Any?) -> Unit) : (Any?) -> Unit {
  /**
   * Forwards straight to block, so any exception it throws reaches the caller.
   */
  override fun invoke(value: Any?) = block(value)
}
