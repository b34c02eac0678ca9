package sg.com.selsadex.platform.android.solririo.core.storage.autodownload

import android.content.Context
import sg.com.selsadex.platform.android.commonutil.datastore.noBackupPreferencesDataStore
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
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
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.solririo.core.backend.data.AutodownloadDetail
import sg.com.selsadex.platform.android.solririo.core.storage.InternalTopicValues

/**
 * Changing this name starts an empty store. DataStore allows one active instance per file in a
 * process.
 */
private const val DATA_STORE_NAME = "sg.sph.com.platform.android.solririo.autodownload"
internal val Context.autodownloadDataStore by noBackupPreferencesDataStore(DATA_STORE_NAME)

/**
 * Implementation of the [AutodownloadStorage] using Preferences DataStore.
 *
 * This implementation uses a reactive approach:
 * - Internal state is maintained in a [MutableStateFlow]
 * - All consumers observe changes through [autoDownloadFlow]
 * - Writes are coordinated through a mutex to ensure consistency
 *
 * @property context The application context
 * @property dispatcher The coroutine dispatcher for IO operations
 * @property autodownloadDataStore The DataStore instance for storing autodownload settings.
 *   Defaults to a delegate-created instance.
 * @property logger AndroidLogger instance for tracking operations
 *
 * @constructor Creates an AutodownloadStorageImpl and starts loading the stored topics from [autodownloadDataStore].
 */
class AutodownloadStorageImpl(
    private val context: Context,
    private val logger: AndroidLogger,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val autodownloadDataStore: DataStore<Preferences> = context.autodownloadDataStore,
) : AutodownloadStorage {

    private val mutex: Mutex = Mutex()
    private var isCacheInitialized = false

    /**
     * SupervisorJob stops a failed launch from cancelling the scope, and the handler logs the
     * failure instead of letting it crash.
     */
    private val scope = CoroutineScope(
        SupervisorJob() +
            CoroutineExceptionHandler { _, throwable ->
                logger.tag(TAG).error(throwable, "Failed to persist autodownload settings")
            } +
            dispatcher,
    )

    private val autoDownloadState = MutableStateFlow<List<AutodownloadDetail>>(emptyList())
    override fun getAutoDownloadFlow(): StateFlow<List<AutodownloadDetail>> = autoDownloadState

    /**
     * ignoreUnknownKeys lets stored JSON that has extra fields still decode.
     */
    internal val json = Json { ignoreUnknownKeys = true }

    init {
        // Loading starts at construction so the flow can carry stored topics before any method is
        // called.
        scope.launch {
            mutex.withLock {
                initializeCacheIfNeeded()
            }
        }
    }

    override suspend fun getAutoDownloadTopic(topicCode: String): Boolean {
        mutex.withLock {
            initializeCacheIfNeeded()
        }
        // The lock is released before this read, and a topic that is not in the list counts as
        // disabled.
        val isEnabled = autoDownloadState.value
            .find { it.code == topicCode }
            ?.let { it.value == InternalTopicValues.ENABLED.value }
            ?: false

        logger.tag(TAG).debug(
            """
                    Get autodownload topic: $topicCode - enabled: $isEnabled
                """.trimIndent(),
        )

        return isEnabled
    }

    override suspend fun getAutodownloadTopics(): List<AutodownloadDetail> {
        mutex.withLock {
            initializeCacheIfNeeded()
        }
        // The returned list is a copy taken from the current state at this moment.
        val snapshot = autoDownloadState.value.toList()

        logger.tag(TAG).debug(
            """
                Getting cached autodownload topics: $snapshot
            """.trimIndent(),
        )

        return snapshot
    }

    override suspend fun saveAutodownloadTopic(topicCode: String, enabled: Boolean) {
        val value = InternalTopicValues.toValue(enabled).value

        // Only a topic already in the list gets this early update, so observers see the new value
        // before the write finishes. Unknown topics are never added here.
        var previousDetail: AutodownloadDetail? = null
        autoDownloadState.update { list ->
            val optimisticIndex = list.indexOfFirst { it.code == topicCode }
            if (optimisticIndex >= 0) {
                previousDetail = list[optimisticIndex]
                val optimisticUpdate = list.toMutableList()
                optimisticUpdate[optimisticIndex] = optimisticUpdate[optimisticIndex].copy(value = value)
                optimisticUpdate.toList()
            } else {
                list
            }
        }
        val rollbackDetail = previousDetail

        mutex.withLock {
            initializeCacheIfNeeded()

            // The index is looked up again under the lock because the list may have been loaded or
            // changed while waiting for it.
            val index = autoDownloadState.value.indexOfFirst { it.code == topicCode }
            if (index < 0) {
                logger.tag(TAG).debug("Topic $topicCode=$enabled does not exist, ignoring")
                return
            }

            val current = autoDownloadState.value
            val updated = current.toMutableList().apply {
                set(index, this[index].copy(value = value))
            }.toList()

            // Writing to storage before setting the state means that if the write throws, the
            // early update is rolled back and the exception reaches the caller.
            try {
                persistAutodownloadTopics(updated)
            } catch (e: Throwable) {
                if (rollbackDetail != null) {
                    autoDownloadState.update { list ->
                        list.map { if (it.code == topicCode) it.copy(value = rollbackDetail.value) else it }
                    }
                }
                throw e
            }
            autoDownloadState.value = updated

            logger.tag(TAG).debug("Updated autodownload topic: $topicCode = $enabled")
        }
    }

    override suspend fun saveAutodownloadTopics(
        autodownloadTopics: List<AutodownloadDetail>,
        mode: AutodownloadStorage.StorageMode,
    ) {
        mutex.withLock {
            val toApply = autodownloadTopics.toList()

            when (mode) {
                AutodownloadStorage.StorageMode.Replace -> {
                    // Replace skips the initial load because it overwrites every entry anyway.
                    applyReplaceSemantics(toApply)
                }

                AutodownloadStorage.StorageMode.Merge -> {
                    initializeCacheIfNeeded()
                    applyMergeSemantics(toApply)
                }
            }
        }
    }

    /** Initializes the in-memory cache from storage if not already initialized */
    private suspend fun initializeCacheIfNeeded() {
        // The flag is only read and written while the mutex is held, so the stored list is read at
        // most once.
        if (!isCacheInitialized) {
            autoDownloadState.value = loadAutodownloadTopicsFromDataStore()
            isCacheInitialized = true
        }
    }

    /**
     * Retrieves the list of autodownload detail from DataStore, or an empty list when nothing
     * is stored or the stored JSON cannot be decoded.
     *
     * @return List<AutodownloadDetail> The current autodownload detail
     */
    private suspend fun loadAutodownloadTopicsFromDataStore(): List<AutodownloadDetail> = withContext(Dispatchers.IO) {
        // This yields null when the data flow ends without emitting, which is then treated as
        // nothing stored.
        val preferences = autodownloadDataStore.data.firstOrNull()
        val jsonString = preferences?.get(AUTODOWNLOAD_STATUS_KEY)

        // Both a missing key and an empty string give an empty list without attempting to decode.
        if (jsonString.isNullOrEmpty()) return@withContext emptyList()

        try {
            logger.tag(TAG).debug("Decoding autodownload topics JSON")
            json.run {
                decodeFromString(ListSerializer(AutodownloadDetail.serializer()), jsonString)
            }
        } catch (e: SerializationException) {
            logger.tag(TAG).error(e, "Failed to decode autodownload topics JSON")
            emptyList()
        }
    }

    /**
     * Persists the list of autodownload detail to DataStore.
     *
     * @param topics The list of detail to persist
     */
    private suspend fun persistAutodownloadTopics(topics: List<AutodownloadDetail>) {
        withContext(Dispatchers.IO) {
            autodownloadDataStore.edit { preferences ->
                with(json) {
                    preferences[AUTODOWNLOAD_STATUS_KEY] =
                        encodeToString(ListSerializer(AutodownloadDetail.serializer()), topics)
                }
            }
        }
    }

    /**
     * Applies replace semantics to the autodownload detail list: replaces all existing values.
     * Updates both the DataStore and the internal state.
     *
     * @param autodownloadTopics The list of autodownload detail to replace with
     */
    private suspend fun applyReplaceSemantics(autodownloadTopics: List<AutodownloadDetail>) {
        val updated = autodownloadTopics

        persistAutodownloadTopics(updated)
        autoDownloadState.value = updated
        // Setting the flag keeps a load still pending from init from later overwriting the
        // replaced list with older stored data.
        isCacheInitialized = true

        logger.tag(TAG).debug(
            """
                Replaced ${autodownloadTopics.size} autodownload topic statuses: $updated
            """.trimIndent(),
        )
    }

    /**
     * Applies merge semantics to the autodownload detail list: updates the current list with new values.
     * Updates both the DataStore and the internal state.
     */
    private suspend fun applyMergeSemantics(autodownloadTopics: List<AutodownloadDetail>) {
        // associateBy keeps the first-seen order of codes, and a later entry with a duplicate code
        // wins.
        val current = autoDownloadState.value
            .associateBy { it.code }
            .toMutableMap()

        autodownloadTopics.forEach { incoming ->
            val existing = current[incoming.code]
            // The value always comes from the incoming entry. An empty incoming name keeps the
            // existing name, and an unknown code is appended as given. For example, current [A, B]
            // merged with [B with empty name, C] gives [A, B with its old name and new value, C].
            current[incoming.code] = existing?.copy(
                name = incoming.name.ifEmpty { existing.name },
                value = incoming.value,
            ) ?: incoming
        }

        val updated = current.values.toList()

        persistAutodownloadTopics(updated)

        autoDownloadState.value = updated

        logger.tag(TAG).debug(
            """
                Merged ${autodownloadTopics.size} autodownload topic statuses: $updated
            """.trimIndent(),
        )
    }

    companion object {
        private const val DEFAULT_ENABLE_AUTODOWNLOAD = false
        private const val TAG = "Solririo.AutodownloadStorageImpl"
        internal val AUTODOWNLOAD_STATUS_KEY = stringPreferencesKey("prefs_autodownload_status")
    }
}
