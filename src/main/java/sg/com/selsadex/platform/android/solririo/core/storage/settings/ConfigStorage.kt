package sg.com.selsadex.platform.android.solririo.core.storage.settings

import kotlinx.coroutines.flow.Flow
import sg.com.selsadex.platform.android.solririo.core.backend.data.ConfigDetail

/**
 * Notification state and config topics live in one store, read both as flows and as one-off
 * suspend reads.
 */
internal interface ConfigStorage {
    /** Observe notifications enabled state. */
    fun getNotificationsEnabledFlow(): Flow<Boolean>

    /** Get current notifications enabled state. */
    suspend fun getNotificationsEnabled(): Boolean

    /** Update notifications enabled state. */
    suspend fun setNotificationsEnabled(enabled: Boolean)

    /** Persist notification config topics. */
    suspend fun saveConfigTopics(topics: List<ConfigDetail>)

    /**
     * Provide a flow of config topic updates.
     */
    fun getConfigFlow(): Flow<List<ConfigDetail>>

    /** Retrieve persisted notification config topics. */
    suspend fun getConfigTopics(): List<ConfigDetail>

    companion object {
        // Saved topics are stored under this key, and renaming it orphans them.
        internal const val CONFIG_TOPICS_KEY = "prefs_notification_config_status"
    }
}
