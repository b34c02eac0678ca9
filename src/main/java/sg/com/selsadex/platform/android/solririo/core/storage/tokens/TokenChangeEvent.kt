/*
 * Carries only the key of a changed token, not its value.
 */
package sg.com.selsadex.platform.android.solririo.core.storage.tokens

data class TokenChangeEvent(val key: String)
