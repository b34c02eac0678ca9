package sg.com.selsadex.platform.android.solririo.core.storage.autodownload

import kotlinx.coroutines.flow.Flow
import sg.com.selsadex.platform.android.solririo.core.backend.data.AutodownloadDetail

/**
 * Storage contract for auto download topics.
 */
interface AutodownloadStorage {
    /**
     * Persist auto download topics using the given [StorageMode].
     */
    suspend fun saveAutodownloadTopics(autodownloadTopics: List<AutodownloadDetail>, mode: StorageMode)

    /**
     * Retrieve the current auto download topic configuration.
     */
    suspend fun getAutodownloadTopics(): List<AutodownloadDetail>

    /**
     * Save a single auto download status.
     */
    suspend fun saveAutodownloadTopic(topicCode: String, enabled: Boolean)

    /**
     * Provide a flow of auto download topic updates.
     */
    fun getAutoDownloadFlow(): Flow<List<AutodownloadDetail>>

    /**
     * Retrieve the enabled status for a specific auto download topic.
     */
    suspend fun getAutoDownloadTopic(topicCode: String): Boolean

    /** Modes used when persisting auto download topics. */
    enum class StorageMode { Replace, Merge }

    /**
     * Implementations read and write this key, so renaming it leaves topics saved under the old
     * key unreachable. Replace and Merge modes both persist under this same key.
     */
    companion object {
        internal const val AUTODOWNLOAD_STATUS_KEY = "prefs_autodownload_status"
    }
}
