/*
 * Keeps the editorial topic list as one JSON string in a Preferences DataStore, mirrors it in a
 * StateFlow, and also stores pending fetch and pending sync flags. The list is loaded into the
 * StateFlow once, by whichever takes the mutex first: the load launched at construction, or the
 * first getter or write. Writes persist to DataStore before they update the StateFlow, all under
 * the same mutex. The pending fetch flag is cached in memory and seeded to true on first read when
 * nothing is stored. forceFetch changes that flag without the mutex, so those fields are also
 * guarded by synchronized on this instance.
 */
package sg.com.selsadex.platform.android.solririo.core.storage.topics

import android.content.Context
import sg.com.selsadex.platform.android.commonutil.datastore.noBackupPreferencesDataStore
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.solririo.core.backend.data.TopicDetail
import sg.com.selsadex.platform.android.solririo.core.storage.InternalTopicValues

private const val DATA_STORE_NAME = "sg.sph.com.platform.android.solririo.topics"
internal val Context.topicsDataStore by noBackupPreferencesDataStore(DATA_STORE_NAME)

/**
 * The dispatcher only drives the background scope; the DataStore reads and writes below switch to
 * Dispatchers.IO themselves.
 */
internal class TopicsStorageImpl(
    private val context: Context,
    private val logger: AndroidLogger,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val topicsDataStore: DataStore<Preferences> = context.topicsDataStore
) : TopicsStorage {

    companion object {
        private const val TAG = "Solririo.TopicsStorageImpl"
        private val EDITORIAL_TOPICS_KEY = stringPreferencesKey("prefs_editorial_topics")
        private val PENDING_SYNC_KEY = booleanPreferencesKey("prefs_pending_sync")
        /**
         * These keys live in this store's own file, so reusing the pending fetch key name from the
         * token store does not collide.
         */
        private val PENDING_FETCH_KEY = booleanPreferencesKey("prefs_pending_fetch")
    }

    // SupervisorJob keeps one failed child from cancelling the scope, and the handler logs
    // whatever the launched load throws instead of passing it on as an uncaught exception.
    private val scope = CoroutineScope(
        SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
            logger.tag(TAG)
                .error(throwable, "Failed to persist editorial topic subscription status")
        } + dispatcher
    )

    // Serializes cache loading, topic writes, and flag reads and writes. The mutex is not
    // reentrant, so the private helpers called while holding it must never take it again.
    private val mutex = Mutex()
    private val json = Json { ignoreUnknownKeys = true }

    // Starts empty, so collectors see an empty list until the stored list has been loaded.
    private val editorialState = MutableStateFlow<List<TopicDetail>>(emptyList())

    override fun getEditorialFlow(): StateFlow<List<TopicDetail>> = editorialState

    // Cached pendingFetch state
    @Volatile
    private var cachedPendingFetch: Boolean? = null

    // Once this is true, getPendingFetchStatus stops looking at the stored flag and trusts the
    // cached value.
    @Volatile
    private var baselineSeeded = false

    // Last saved pending sync status
    private var cachedPendingSync: Boolean = false

    // Only read and written while holding the mutex. Replacing the whole list also sets it, so a
    // load that runs later does not overwrite the newer list with older stored data.
    private var isCacheInitialized = false

    init {
        // Load the editorial topics cache in the background
        scope.launch {
            mutex.withLock {
                initializeCacheIfNeeded()
            }
        }
    }

    /**
     * First-read migration: capture the current on-disk value into the cache, or seed `true` if
     * none. Must be called under `mutex`.
     */
    private suspend fun ensureBaselineOnFirstRead() {
        if (baselineSeeded) return

        // Null means the flag has never been written in this store.
        val existing = topicsDataStore.data.firstOrNull()?.get(PENDING_FETCH_KEY)
        if (existing != null) {
            // forceFetch may run between the early check and this point; checking again inside the
            // lock keeps its forced true instead of the stored value.
            synchronized(this) {
                if (!baselineSeeded) cachedPendingFetch = existing
                baselineSeeded = true
            }
        } else {
            // On first install the seeded true is written to disk, so later processes read it as
            // an existing value.
            topicsDataStore.edit { preferences ->
                preferences[PENDING_FETCH_KEY] = true
            }
            cachedPendingFetch = true
            logger.tag(TAG).debug("First-install migration seeded pendingFetchStatus=true")
        }
        baselineSeeded = true
    }

    private suspend fun initializeCacheIfNeeded() {
        if (!isCacheInitialized) {
            editorialState.value = loadEditorialTopicsFromDataStore()
            isCacheInitialized = true
        }
    }

    /**
     * Reads the editorial topics JSON list from DataStore.
     */
    private suspend fun loadEditorialTopicsFromDataStore(): List<TopicDetail> {
        return withContext(Dispatchers.IO) {
            val raw = topicsDataStore.data.firstOrNull()?.get(EDITORIAL_TOPICS_KEY)

            if (raw.isNullOrEmpty()) return@withContext emptyList()

            try {
                logger.tag(TAG).debug("Decoding editorial topics JSON")

                json.decodeFromString(
                    ListSerializer(TopicDetail.serializer()),
                    raw
                )
            } catch (ex: SerializationException) {
                logger.tag(TAG).error(ex, "Failed to decode editorial topics JSON")
                emptyList()
            }
        }
    }

    private suspend fun persistEditorialTopics(topics: List<TopicDetail>) {
        withContext(Dispatchers.IO) {
            topicsDataStore.edit { preferences ->
                preferences[EDITORIAL_TOPICS_KEY] =
                    json.encodeToString(
                        ListSerializer(TopicDetail.serializer()),
                        topics
                    )
            }
        }
    }

    /**
     * Synchronously set pendingFetch to true in cache and mark baseline as seeded.
     */
    override fun forceFetch() {
        // This method does not suspend, so it uses the instance lock rather than the mutex. Only
        // the cache changes; the stored flag keeps its old value until savePendingFetchStatus
        // writes it.
        synchronized(this) {
            cachedPendingFetch = true
            baselineSeeded = true
        }
        logger.tag(TAG).debug("Forced pending fetch status to true synchronously")
    }

    override suspend fun getEditorialTopics(): List<TopicDetail> {
        mutex.withLock {
            initializeCacheIfNeeded()
        }

        val topics = editorialState.value.toList()

        logger.tag(TAG).debug(
            """
                Getting cached editorial topics: $topics"
            """.trimIndent()
        )

        return topics
    }

    /**
     * Returns the cached pending fetch status or safely reads from DataStore.
     * First-read migration defaults to `true` when no value exists (first install).
     */
    override suspend fun getPendingFetchStatus(): Boolean {
        return mutex.withLock {
            withContext(Dispatchers.IO) {
                ensureBaselineOnFirstRead()
                // If the cache is still null after seeding, this falls back to true, the same
                // default as the first-install seed.
                val result = cachedPendingFetch ?: true
                logger.tag(TAG).debug("Getting pending fetch status: $result")
                result
            }
        }
    }

    override suspend fun getPendingSyncStatus(): Boolean {
        return mutex.withLock {
            withContext(Dispatchers.IO) {
                // Read from disk on every call, and false when the flag has never been saved.
                val result = topicsDataStore.data.firstOrNull()?.get(PENDING_SYNC_KEY) ?: false
                logger.tag(TAG).debug("Getting pending sync status: $result")
                result
            }
        }
    }

    override suspend fun saveEditorialTopic(
        topicCode: String,
        subscribed: Boolean
    ) {
        mutex.withLock {
            initializeCacheIfNeeded()

            val value = InternalTopicValues.toValue(subscribed).value

            val index = editorialState.value.indexOfFirst {
                it.code == topicCode
            }

            // Unknown codes are ignored rather than added. Example: with topics a="0" and b="1",
            // saving a as subscribed gives a="1", b="1", while saving c changes nothing.
            if (index < 0) {
                logger.tag(TAG)
                    .debug("Topic $topicCode=$subscribed does not exist, ignoring")

                return
            }

            val updated = editorialState.value.toMutableList()

            updated[index] = updated[index].copy(
                value = value
            )

            val snapshot = updated.toList()

            // Persisting first means a failed write throws before the state changes, so observers
            // never see a value that was not stored.
            persistEditorialTopics(snapshot)

            editorialState.value = snapshot

            logger.tag(TAG).debug(
                "Saved editorial topic $topicCode=$subscribed"
            )
        }
    }

    override suspend fun saveEditorialTopics(topics: List<TopicDetail>) {
        mutex.withLock {
            val snapshot = topics.toList()

            persistEditorialTopics(snapshot)

            editorialState.value = snapshot
            isCacheInitialized = true

            logger.tag(TAG).debug(
                """
                    Saved ${snapshot.size} editorial topic statuses: $snapshot"
                """.trimIndent()
            )
        }
    }

    /**
     * Persists pendingFetch and updates the in-memory cache atomically.
     */
    override suspend fun savePendingFetchStatus(pending: Boolean) {
        mutex.withLock {
            withContext(Dispatchers.IO) {
                topicsDataStore.edit { preferences ->
                    preferences[PENDING_FETCH_KEY] = pending
                }
            }
            // baselineSeeded is left as it is; a later first read finds this value on disk and
            // keeps it.
            cachedPendingFetch = pending
            logger.tag(TAG).debug("Saved pending fetch status: $pending")
        }
    }

    override suspend fun savePendingSyncStatus(pending: Boolean) {
        // Written to disk only; getPendingSyncStatus reads it back from there.
        mutex.withLock {
            withContext(Dispatchers.IO) {
                topicsDataStore.edit { preferences ->
                    preferences[PENDING_SYNC_KEY] = pending
                }
            }
            cachedPendingSync = pending
            logger.tag(TAG).debug("Saved pending sync status: $pending")
        }
    }

}
