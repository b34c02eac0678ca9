/*
 * Wraps a failure while generating a KeyStore key, keeping its cause.
 */
package sg.com.selsadex.platform.android.commonutil.security

internal class KeyGenerationException(message: String, cause: Throwable) : Exception(message, cause)
