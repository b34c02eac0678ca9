package sg.com.selsadex.platform.android.solririo.core.storage.tokens

import kotlinx.coroutines.flow.SharedFlow

/**
 * getToken returns null when nothing is stored for a key, and getPendingFetchStatus returns null
 * when no status was saved. getCachedToken is not suspending, so it can be called from synchronous
 * code.
 */
internal interface TokenStorage {
    /**
     * Persist a token value for the given [key].
     */
    suspend fun saveToken(key: String, token: String)

    /**
     * Retrieve the token stored for the provided [key], if any.
     */
    suspend fun getToken(key: String): String?

    /**
     * Remove the token associated with the provided [key].
     */
    suspend fun clearToken(key: String)

    /**
     * Return a snapshot of all persisted tokens.
     */
    suspend fun getAllTokens(): Map<String, String>

    /**
     * Retrieve the last known token from the in-memory cache.
     */
    fun getCachedToken(key: String): String?

    /**
     * Remove every token that has been persisted.
     */
    suspend fun clearAllTokens()

    /**
     * Persist whether a fetch is pending (true) or completed (false).
     */
    suspend fun savePendingFetchStatus(pending: Boolean)

    /**
     * Retrieve the pending fetch status if available.
     */
    suspend fun getPendingFetchStatus(): Boolean?

    /**
     * Observe token changes.
     */
    fun getTokenChanges(): SharedFlow<TokenChangeEvent>
}
