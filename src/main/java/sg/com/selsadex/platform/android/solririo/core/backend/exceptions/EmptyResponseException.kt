/*
 * A Throwable subclass, not an Exception, whose message has a default.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.exceptions

class EmptyResponseException(message: String = "Response body is empty") : Throwable(message)
