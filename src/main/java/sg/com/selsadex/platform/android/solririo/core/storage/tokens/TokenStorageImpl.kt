/*
 * Keeps provider tokens in a Preferences DataStore under prefixed keys and mirrors them in a map
 * for non-suspending reads. When a token's stored value changes, its key is emitted on a shared
 * flow. The map holds only tokens saved or read in this process, so getCachedToken returns null
 * for a stored token until one of those calls happens. The pending fetch flag lives in the same
 * store under an unprefixed key.
 */
package sg.com.selsadex.platform.android.solririo.core.storage.tokens

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first

private const val DATA_STORE_NAME = "sg.sph.com.platform.android.solririo.tokens"
internal val Context.tokenDataStore by preferencesDataStore(DATA_STORE_NAME)

/**
 * Tokens by provider key, with an in-memory copy for [getCachedToken]. A change of a token
 * (saved with another value, or cleared) is announced on [getTokenChanges].
 */
internal class TokenStorageImpl(
    context: Context,
    private val dataStore: DataStore<Preferences> = context.tokenDataStore,
) : TokenStorage {
    private val cache = ConcurrentHashMap<String, String>()
    // There is no replay, so collectors only see changes made after they subscribe, and an event
    // emitted while nobody collects is dropped.
    private val changes = MutableSharedFlow<TokenChangeEvent>(extraBufferCapacity = 16)
    private val pendingFetchKey = booleanPreferencesKey(PENDING_FETCH_KEY)

    // Adds the prefix to the provider key, e.g. "fcm" becomes "token_fcm"; getAllTokens relies on
    // this prefix to tell tokens apart from other entries.
    private fun tokenKey(key: String) = stringPreferencesKey(TOKEN_PREFIX + key)

    override suspend fun saveToken(key: String, token: String) {
        val old = getToken(key)
        dataStore.edit { it[tokenKey(key)] = token }
        cache[key] = token
        // Saving the same value again emits nothing.
        if (old != token) changes.emit(TokenChangeEvent(key))
    }

    override suspend fun getToken(key: String): String? =
        dataStore.data.first()[tokenKey(key)]?.also { cache[key] = it }

    override suspend fun clearToken(key: String) {
        val old = getToken(key)
        dataStore.edit { it.remove(tokenKey(key)) }
        cache.remove(key)
        // Clearing a key that held no token emits nothing.
        if (old != null) changes.emit(TokenChangeEvent(key))
    }

    override suspend fun getAllTokens(): Map<String, String> =
        dataStore.data.first().asMap().entries
            .filter { it.key.name.startsWith(TOKEN_PREFIX) }
            .associate { it.key.name.removePrefix(TOKEN_PREFIX) to it.value.toString() }

    override fun getCachedToken(key: String): String? = cache[key]

    override suspend fun clearAllTokens() {
        // Clears each token separately, so each removed token produces its own change event.
        getAllTokens().keys.forEach { clearToken(it) }
    }

    override suspend fun savePendingFetchStatus(pending: Boolean) {
        dataStore.edit { it[pendingFetchKey] = pending }
    }

    override suspend fun getPendingFetchStatus(): Boolean? = dataStore.data.first()[pendingFetchKey]

    override fun getTokenChanges(): SharedFlow<TokenChangeEvent> = changes

    private companion object {
        const val TOKEN_PREFIX = "token_"
        const val PENDING_FETCH_KEY = "prefs_pending_fetch"
    }
}
