package sg.com.selsadex.platform.android.solririo.usecases

import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import retrofit2.HttpException
import sg.com.selsadex.platform.android.solririo.SolririoTopics
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.PushApiHandler
import sg.com.selsadex.platform.android.solririo.core.backend.data.AutodownloadDetail
import sg.com.selsadex.platform.android.solririo.core.backend.data.GetSubscriptionRequest
import sg.com.selsadex.platform.android.solririo.core.storage.autodownload.AutodownloadStorage
import sg.com.selsadex.platform.android.solririo.core.storage.autodownload.AutodownloadTopics
import sg.com.selsadex.platform.android.solririo.core.storage.settings.ConfigStorage
import sg.com.selsadex.platform.android.solririo.core.storage.topics.TopicsStorage

/**
 * Retrieves the user's subscribed topics from the Push API and persists every category to the
 * backend's full set — editorial, autodownload, and config.
 *
 * On success the callback only receives editorial topics, *exposed* autodownload topics (those
 * in [AutodownloadTopics]) and config topics.
 *
 * [getTopicsFromCacheOrFetch] is cache-aware (gated on [TopicsStorage.getPendingFetchStatus] and
 * deduped via [fetchInFlight]); the plain [getTopics] variant always hits the backend.
 *
 * [IOException] is handled in [getTopics]: a request that failed for network reasons is served
 * from the local cache, while an [HttpException] — a response the server actually sent — still
 * reaches onError. Serving a network failure from cache requires the cache to be
 * server-validated, i.e. [TopicsStorage.getPendingFetchStatus] is `false`; if it is `true`,
 * [getTopics] emits the [CACHE_NOT_AVAILABLE] error instead — unsynced mutations in the cache
 * must not be served as if server-confirmed.
 *
 * Concurrency:
 * - [fetchTopicsDeduped] shares a single in-flight fetch ([fetchInFlight]) between concurrent
 *   callers; the read and assignment of [fetchInFlight] happen under [fetchMutex].
 * - Concurrent saves can race: last write wins for persisted storage.
 */
internal class GetTopicsUseCase(
    private val pushApiHandler: PushApiHandler,
    private val topicsStorage: TopicsStorage,
    private val autodownloadStorage: AutodownloadStorage,
    private val configStorage: ConfigStorage,
    private val publication: String,
    private val logger: AndroidLogger,
    private val scope: CoroutineScope,
    private val autoDownloadMode: AutodownloadStorage.StorageMode = AutodownloadStorage.StorageMode.Replace
) {
    private val fetchMutex = Mutex()
    private var fetchInFlight: Deferred<TopicsFetchOutcome>? = null

    /**
     * Applies the same exposedOnly filter as a fresh fetch, so callers see the same shape whether
     * the result is cached or fetched. The three stores are read separately, so a save running at
     * the same time can mix old and new lists.
     */
    private suspend fun emitCachedTopics(onSuccess: (SolririoTopics) -> Unit) {
        val editorialTopics = topicsStorage.getEditorialTopics()
        val autodownloadTopics = autodownloadStorage.getAutodownloadTopics()
        val configTopics = configStorage.getConfigTopics()

        logger.tag(TAG).log("Returning ${editorialTopics.size} cached editorial topic(s)")
        onSuccess(
            SolririoTopics(
                editorial = editorialTopics,
                autodownload = exposedOnly(autodownloadTopics),
                config = configTopics
            )
        )
    }

    /** Filter the autodownload topics to the ones backed by an [AutodownloadTopics] entry. */
    private fun exposedOnly(
        topics: List<AutodownloadDetail>
    ): List<AutodownloadDetail> {
        // Matches on code only and keeps the original order and any duplicates.
        return topics.filter { topic ->
            AutodownloadTopics.entries.any { it.topicCode == topic.code }
        }
    }

    private suspend fun runDedupedFetch(
        deviceId: String,
        appVersion: String
    ): TopicsFetchOutcome {
        // Only a placeholder: each path in getTopics that returns normally calls exactly one
        // callback, which overwrites it.
        var outcome: TopicsFetchOutcome = TopicsFetchOutcome.Failure("", "")
        getTopics(
            deviceId = deviceId,
            appVersion = appVersion,
            onSuccess = { topics -> outcome = TopicsFetchOutcome.Success(topics) },
            onError = { code, message -> outcome = TopicsFetchOutcome.Failure(code, message) }
        )
        return outcome
    }

    /**
     * Returns a [TopicsFetchOutcome] from a single in-flight backend fetch shared across all
     * concurrent callers.
     */
    suspend fun fetchTopicsDeduped(
        deviceId: String,
        appVersion: String
    ): TopicsFetchOutcome {
        val deferred = fetchMutex.withLock {
            // Runs in the class-level scope rather than the caller's, so one waiter being
            // cancelled does not cancel the fetch the others share. The deviceId and appVersion of
            // the caller that starts the fetch are used for everyone who joins while it is in
            // flight.
            fetchInFlight ?: scope.async {
                try {
                    runDedupedFetch(deviceId, appVersion)
                } finally {
                    // Clearing happens in finally, so success, failure and cancellation all let
                    // the next caller start a fresh fetch. This coroutine needs fetchMutex, which
                    // the starting caller holds until after the assignment below, so the clear can
                    // never run before fetchInFlight is set.
                    fetchMutex.withLock { fetchInFlight = null }
                }
            }.also { fetchInFlight = it }
        }
        // A failure thrown inside the shared fetch is rethrown to every waiter.
        return deferred.await()
    }

    /**
     * Fetches the user's subscribed topics from the Push API.
     *
     * @param deviceId The device ID.
     * @param appVersion The client app version.
     * @param onSuccess Callback with editorial + exposed-autodownload + config topics.
     * @param onError Callback with error code and message.
     */
    suspend fun getTopics(
        deviceId: String,
        appVersion: String,
        onSuccess: (SolririoTopics) -> Unit,
        onError: (String, String) -> Unit,
    ) {
        logger.tag(TAG).log(
            "Getting subscribed topics for publication: $publication"
        )
        // Snapshot pending-sync status BEFORE fetching. Only mutations that exist at the time
        // the GET starts can be reflected by the backend response.
        val pendingSyncStatusBefore = topicsStorage.getPendingSyncStatus()
        val getSubscriptionRequest = GetSubscriptionRequest(
            deviceId = deviceId,
            pub = publication,
            appVersion = appVersion
        )
        try {
            val subscribedTopicsResponse = pushApiHandler.getSubscribedTopics(
                publication = publication,
                request = getSubscriptionRequest
            )
            // Only 200 counts as success. Any other code in a normal response goes to onError
            // without falling back to the cache.
            if (subscribedTopicsResponse.code == 200) {
                logger.tag(TAG).log("Successfully fetched subscribed topics from Push API")

                // A response without data counts as empty lists, and those replace all three
                // stored lists.
                val editorialTopics = subscribedTopicsResponse.data?.editorial ?: emptyList()
                val autodownloadTopics = subscribedTopicsResponse.data?.autodownload ?: emptyList()
                val configTopics = subscribedTopicsResponse.data?.config ?: emptyList()

                val pendingSyncStatusAfter = topicsStorage.getPendingSyncStatus()
                // Skip the snapshot save if a mutation arrived during the GET. The backend
                // response was computed before those mutations landed, so saving it would
                // overwrite the pending local changes in all three storages.
                if (pendingSyncStatusBefore || !pendingSyncStatusAfter) {
                    topicsStorage.saveEditorialTopics(editorialTopics)
                    autodownloadStorage.saveAutodownloadTopics(
                        autodownloadTopics,
                        autoDownloadMode
                    )
                    configStorage.saveConfigTopics(configTopics)
                } else {
                    logger.tag(TAG).log("""
                        Preserving local state — mutation detected during fetch.
                        Backend response is the snapshot in time, but local
                        subscription state is left intact so unsynced mutations
                        are not clobbered. The next sync trigger will reconcile.
                    """.trimIndent())
                }

                val exposedAutodownloadTopics = exposedOnly(autodownloadTopics)
                // Backend has now confirmed list state for this identity — flip pendingFetchStatus
                // false so future cold-starts can return cache without a fetch.
                topicsStorage.savePendingFetchStatus(false)
                // The caller gets the fresh response, not the stored lists, even when local state
                // was preserved.
                onSuccess(
                    SolririoTopics(
                        editorial = editorialTopics,
                        autodownload = exposedAutodownloadTopics,
                        config = configTopics
                    )
                )
            } else {
                logger.tag(TAG).log(
                    """
                            Failed to fetch subscribed topics from Push API,
                            code: ${subscribedTopicsResponse.code}
                        """.trimIndent()
                )
                // A null message becomes an empty string, so onError never receives null.
                onError(
                    subscribedTopicsResponse.code.toString(),
                    subscribedTopicsResponse.message ?: ""
                )
            }
        } catch (e: HttpException) {
            logger.tag(TAG).log(
                """
                        [HttpException] Failed to fetch subscribed topics from Push API,
                        code: ${e.code()}
                    """.trimIndent()
            )
            onError(e.code().toString(), e.message())
        } catch (e: IOException) {
            // Only reached for network-level failures — an HTTP error response is a server fact
            // and is delivered via [HttpException] above.
            if (topicsStorage.getPendingFetchStatus()) {
                // The cache has not been server-validated and may hold unsynced mutations —
                // serving it would render them as server-confirmed state.
                logger.tag(TAG).log(
                    "[IOException] No network (${e.message ?: ""}), " +
                        "and cache has not been validated by the server — returning cache_not_available"
                )
                onError(
                    CACHE_NOT_AVAILABLE,
                    "Topics cache has not been validated by the server."
                )
            } else {
                // Cache is server-validated, so serving it cannot mislead — degrade gracefully.
                logger.tag(TAG).log(
                    "[IOException] No network (${e.message ?: ""}), falling back to the cached snapshot"
                )
                emitCachedTopics(onSuccess)
            }
        }
    }

    /**
     * Cache-first read. Returns the cached topics when the cache has already been validated by
     * the backend; otherwise fetches from the Push API through [fetchTopicsDeduped].
     *
     * Gated on [TopicsStorage.getPendingFetchStatus]:
     * - == false → cache is server-validated → return cache.
     * - == true  → cache may have unsynced mutations (or no recorded history) → fetch.
     */
    suspend fun getTopicsFromCacheOrFetch(
        deviceId: String,
        appVersion: String,
        onSuccess: (SolririoTopics) -> Unit,
        onError: (String, String) -> Unit,
    ) {
        // Fast path: the cache has already been validated by the server.
        if (!topicsStorage.getPendingFetchStatus()) {
            logger.tag(TAG).log("Cache is server-validated — returning cached topics without a fetch")
            // This path skips both the network and the shared fetch.
            emitCachedTopics(onSuccess)
            return
        }

        logger.tag(TAG).log("Cache not server-validated for this identity — fetching from Push API")
        // While another call's fetch is in flight, this result comes from that call's deviceId and
        // appVersion.
        when (val result = fetchTopicsDeduped(deviceId, appVersion)) {
            is TopicsFetchOutcome.Success -> onSuccess(result.topics)
            is TopicsFetchOutcome.Failure -> onError(result.code, result.message)
        }
    }

    /**
     * [CACHE_NOT_AVAILABLE] is the error code emitted when the Push API backend cannot be reached
     * *and* the local cache has not been validated by the server.
     */
    companion object {
        /**
         * Public because callers compare it against the error code passed to onError.
         */
        const val CACHE_NOT_AVAILABLE = "cache_not_available"
        private const val TAG = "Solririo.GetTopicsUseCase"

    }
}
