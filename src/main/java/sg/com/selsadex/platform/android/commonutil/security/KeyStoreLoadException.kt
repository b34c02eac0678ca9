/*
 * Wraps a failure to obtain or load the Android KeyStore, keeping its cause.
 */
package sg.com.selsadex.platform.android.commonutil.security

internal class KeyStoreLoadException(message: String, cause: Throwable) : Exception(message, cause)
