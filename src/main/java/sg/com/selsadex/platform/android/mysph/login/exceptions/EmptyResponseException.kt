/*
 * Error for an empty response body; it extends Throwable, so catching Exception misses it.
 */
package sg.com.selsadex.platform.android.mysph.login.exceptions

class EmptyResponseException(message: String = "Response body is empty") : Throwable(message)
