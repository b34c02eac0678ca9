/*
 * Wraps a failure while reading or casting a stored key, keeping its cause.
 */
package sg.com.selsadex.platform.android.commonutil.security

internal class KeyRetrievalException(message: String, cause: Throwable) : Exception(message, cause)
