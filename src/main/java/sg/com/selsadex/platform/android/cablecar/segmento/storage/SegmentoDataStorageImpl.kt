package sg.com.selsadex.platform.android.cablecar.segmento.storage

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class SegmentoDataStorageImpl(
    private val context: Context
) : SegmentoStorage {
    /**
     * Changing either key name orphans values already saved under the old one.
     */
    private val userIdKey = stringPreferencesKey("cablecar_segmento_data_storage_user_id")
    private val segmentsKey = stringSetPreferencesKey("cablecar_segmento_data_storage_segments")

    // store user id in memory for faster access
    private var userId: String? = null
    // store segments in memory for faster access
    private var segments: Set<String>? = null

    // method used to load user id
    override suspend fun readUserId(): String? {
        // check memory
        if (userId != null) {
            return userId
        }

        // check storage
        val data = context.getDataStore2().data
            .map {
                it[userIdKey]
            }.first()

        // A missing id caches null, so every later call reads storage again.
        userId = data
        return userId
    }

    // method used to save segments
    override suspend fun writeSegments(segments: Set<String>) {
        context.getDataStore2().edit { preferences ->
            preferences[segmentsKey] = segments
            // The cache is set inside the edit block, so later reads return this set without
            // storage.
            this.segments = segments
        }
    }

    // method used to save user id
    override suspend fun writeUserId(userId: String) {
        context.getDataStore2().edit { settings ->
            settings[userIdKey] = userId
            this.userId = userId
        }
    }

    // method used to load segments
    override suspend fun readSegments(): Set<String> {
        // only read from storage if nothing is cached
        if (segments != null) {
            return segments!!
        }

        // check storage for segments
        segments = context.getDataStore2().data
            .map {
                // Absent segments become an empty set, which is cached and stops further storage
                // reads.
                it[segmentsKey] ?: emptySet()
            }.first()

        return segments!!
    }

    // method used to remove user id
    override suspend fun removeUserId() {
        context.getDataStore2().edit { settings ->
            settings.remove(userIdKey)
            // Clearing the cache makes the next readUserId go back to storage.
            userId = null
        }
    }

    companion object
}
