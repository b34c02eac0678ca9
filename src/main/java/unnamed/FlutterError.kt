/*
 * Throwable carrying a string code, an optional message and optional untyped details.
 */
package unnamed

class FlutterError(
    val code: String,
    override val message: String? = null,
    val details: Any? = null
) : Throwable()
