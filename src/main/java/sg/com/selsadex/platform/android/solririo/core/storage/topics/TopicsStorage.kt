package sg.com.selsadex.platform.android.solririo.core.storage.topics

import kotlinx.coroutines.flow.Flow
import sg.com.selsadex.platform.android.solririo.core.backend.data.TopicDetail

/**
 * The pending fetch and pending sync flags are stored separately. For either, null means nothing
 * was saved yet, which is not the same as false. forceFetch is not suspending.
 */
internal interface TopicsStorage {
    /**
     * Persist editorial topics.
     */
    suspend fun saveEditorialTopics(topics: List<TopicDetail>)

    /**
     * Retrieve the current editorial topic state.
     */
    suspend fun getEditorialTopics(): List<TopicDetail>

    /**
     * Save a single topic's subscription.
     */
    suspend fun saveEditorialTopic(topicCode: String, subscribed: Boolean)

    /**
     * Persist the pending fetch status for editorial topics.
     */
    suspend fun savePendingFetchStatus(pending: Boolean)

    /**
     * Persist the pending sync status for editorial topics.
     */
    suspend fun savePendingSyncStatus(pending: Boolean)

    /**
     * Retrieve the pending fetch status for editorial topics.
     */
    suspend fun getPendingFetchStatus(): Boolean

    /**
     * Retrieve the pending sync status for editorial topics.
     */
    suspend fun getPendingSyncStatus(): Boolean

    /**
     * Provide a flow of editorial topic updates.
     */
    fun getEditorialFlow(): Flow<List<TopicDetail>>

    /**
     * Sends force retry fetch.
     */
    fun forceFetch()

    companion object {
        // Renaming any of these keys orphans values already stored under the old name.
        internal const val EDITORIAL_TOPICS_KEY = "prefs_editorial_topics"
        internal const val PENDING_FETCH_STATUS_KEY = "prefs_pending_fetch"
        internal const val PENDING_SYNC_STATUS_KEY = "prefs_pending_sync"
    }
}
