/*
 * Stores config topics as one JSON string in a Preferences DataStore and derives the notifications
 * flag from that string, with no in-memory copy. Every read decodes the current stored string.
 * Reads go through getConfigFlow, which decodes each DataStore emission, and the one-shot getters
 * take its first emission. saveConfigTopics overwrites the whole list. setNotificationsEnabled
 * reads, changes and writes the list inside a single DataStore edit, so no other edit to this
 * store can slip in between its read and its write.
 */
package sg.com.selsadex.platform.android.solririo.core.storage.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.commonutil.datastore.noBackupPreferencesDataStore
import sg.com.selsadex.platform.android.solririo.core.backend.data.ConfigDetail
import sg.com.selsadex.platform.android.solririo.core.storage.InternalTopicValues
import sg.com.selsadex.platform.android.solririo.core.storage.topics.InternalTopics

private const val DATA_STORE_NAME = "sg.sph.com.platform.android.solririo.config"
internal val Context.configsDataStore by noBackupPreferencesDataStore(DATA_STORE_NAME)

/**
 * Returns a list in which the first entry with a matching code has been passed through transform,
 * or, when no entry matches, a list with transform(null) appended; later duplicates stay as they
 * are. Example: entries with codes [a, b] and code c give [a, b, c].
 */
internal fun List<ConfigDetail>.mutateConfigEntry(
    code: String,
    transform: (ConfigDetail?) -> ConfigDetail
): List<ConfigDetail> {
    val index = indexOfFirst { it.code == code }
    return if (index >= 0) {
        toMutableList().apply {
            this[index] = transform(this[index])
        }
    } else {
        this + transform(null)
    }
}

/**
 * Keeps the config topics as one JSON list; notifications enabled is the config entry
 * `enablePushNotifications` ("1"/"0"), on while the backend has not sent it.
 */
internal class ConfigStorageImpl(
    context: Context,
    private val logger: AndroidLogger,
    private val dataStore: DataStore<Preferences> = context.configsDataStore,
) : ConfigStorage {
    private val json = Json { ignoreUnknownKeys = true }
    private val key = stringPreferencesKey(ConfigStorage.CONFIG_TOPICS_KEY)
    private val code = InternalTopics.ENABLE_PUSH_NOTIFICATIONS.value

    /**
     * A null or empty string gives an empty list, and any failure while decoding is logged and
     * also gives an empty list, so readers never see an exception from bad JSON.
     */
    private fun decode(raw: String?): List<ConfigDetail> =
        if (raw.isNullOrEmpty()) emptyList()
        else runCatching { json.decodeFromString(ListSerializer(ConfigDetail.serializer()), raw) }
            .onFailure { logger.tag(TAG).error(it, "Failed to decode config topics JSON") }
            .getOrDefault(emptyList())

    /**
     * Notifications count as on unless the first matching entry holds "0". A missing entry gives
     * null, which differs from "0", so the result is true, and "1" also gives true.
     */
    private fun List<ConfigDetail>.enabled(): Boolean =
        firstOrNull { it.code == code }?.value != InternalTopicValues.DISABLED.value

    override fun getConfigFlow(): Flow<List<ConfigDetail>> = dataStore.data.map { decode(it[key]) }

    override suspend fun getConfigTopics(): List<ConfigDetail> = getConfigFlow().first()

    override suspend fun saveConfigTopics(topics: List<ConfigDetail>) {
        dataStore.edit { it[key] = json.encodeToString(ListSerializer(ConfigDetail.serializer()), topics) }
    }

    override fun getNotificationsEnabledFlow(): Flow<Boolean> = getConfigFlow().map { it.enabled() }

    override suspend fun getNotificationsEnabled(): Boolean = getConfigTopics().enabled()

    override suspend fun setNotificationsEnabled(enabled: Boolean) {
        val value = InternalTopicValues.toValue(enabled).value
        dataStore.edit { preferences ->
            val updated = decode(preferences[key]).mutateConfigEntry(code) {
                // An existing entry keeps its other fields; a missing entry is created with only
                // code and value.
                it?.copy(value = value) ?: ConfigDetail(code = code, value = value)
            }
            preferences[key] = json.encodeToString(ListSerializer(ConfigDetail.serializer()), updated)
        }
    }

    private companion object {
        const val TAG = "Solririo.ConfigStorageImpl"
    }
}
