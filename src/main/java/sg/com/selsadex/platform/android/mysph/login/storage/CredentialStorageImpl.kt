package sg.com.selsadex.platform.android.mysph.login.storage

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData

/**
 * Keeps the login data as JSON in the login DataStore, with a cached copy for non-suspending
 * readers (the JWT interceptor); the cache is filled from the store when the storage is created.
 */
class CredentialStorageImpl(private val context: Context) : CredentialStorage {
    private val json = Json { ignoreUnknownKeys = true }
    private val state = MutableStateFlow(runBlocking { read() })

    private suspend fun read(): LoginData? =
        context.dataStore.data.first()[KEY]?.let { runCatching { json.decodeFromString<LoginData>(it) }.getOrNull() }

    override suspend fun clearData() {
        context.dataStore.edit { it.remove(KEY) }
        state.value = null
    }

    override fun getCachedData(): LoginData? = state.value

    override suspend fun getData(): LoginData? = state.value

    override fun getLoginDataFlow(): StateFlow<LoginData?> = state

    override suspend fun setData(loginData: LoginData) {
        context.dataStore.edit { it[KEY] = json.encodeToString(LoginData.serializer(), loginData) }
        state.value = loginData
    }

    companion object {
        private val KEY = stringPreferencesKey("sg.sph.com.platform.android.login.login_data")
    }
}
