package com.selsadex.flutter.flutter_solririo

/** Named wrapper around a two-argument callback; see [Function0Proxy]. */
internal class Function2Proxy(private val block: (Any?, Any?) -> Unit) : (Any?, Any?) -> Unit {
  /**
   * Passes both arguments to block in order, without changing them.
   */
  override fun invoke(first: Any?, second: Any?) = block(first, second)
}
