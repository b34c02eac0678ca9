/*
 * Updates a publication's editorial topic subscriptions in local storage and then syncs them to
 * the server, with each request running as a coroutine on a background scope that the class owns.
 * A caller passes the previous request's Job back as debounceJob, so a newer request cancels the
 * older one. The cancellation check sits after the local save and before the sync, so a superseded
 * request may already have written storage but never syncs. Outcomes reach the caller only through
 * the onSuccess and onError callbacks that syncToServerUseCase invokes.
 */
package sg.com.selsadex.platform.android.solririo.usecases

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger

import sg.com.selsadex.platform.android.solririo.core.storage.InternalTopicValues
import sg.com.selsadex.platform.android.solririo.core.storage.topics.TopicsStorage

internal class SetTopicsUseCase(
    private val topicsStorage: TopicsStorage,
    private val publication: String,
    private val syncToServerUseCase: SyncToServerUseCase,
    private val logger: AndroidLogger
) {

    /**
     * SupervisorJob keeps one failed update from cancelling the scope, so later launches still
     * run; Dispatchers.Default keeps storage and sync work off the caller's thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    companion object {
        private const val TAG = "Solririo.SetTopicsUseCase"
    }

    /**
     * Bulk variant that rewrites only topics already in storage, e.g. stored A and B with topics
     * {B: true, C: false} leaves A unchanged, updates B and ignores C.
     */
    fun invoke(
        deviceId: String,
        appVersion: String,
        topics: Map<String, Boolean>,
        onSuccess: () -> Unit,
        onError: (String, String) -> Unit,
        debounceJob: Job? = null
    ): Job {
        logger.tag(TAG).info("Updating subscribed topics for publication: $publication")
        // Drop the previously scheduled update so only the latest one runs.
        debounceJob?.cancel()

        // The returned Job is what the caller hands back as debounceJob on its next call.
        return scope.launch {
            val editorialTopics = topicsStorage.getEditorialTopics()
            val updatedTopics = editorialTopics.map {
                // The Boolean goes through InternalTopicValues to get the stored value form.
                topics[it.code]?.let { subscribed -> it.copy(value = InternalTopicValues.toValue(subscribed).value) } ?: it
            }

            topicsStorage.saveEditorialTopics(updatedTopics)

            // Throws CancellationException if this job was cancelled during the save, which skips
            // the sync while leaving the saved topics in place.
            ensureActive()

            syncToServerUseCase(
                deviceId = deviceId,
                appVersion = appVersion,
                {
                    logger.tag(TAG).info("Editorial topics sync from storage succeeded")
                    onSuccess()
                },
                { code, message ->
                    logger.tag(TAG).error(
                                                    """
                                Editorial topics sync from storage failed.
                                Code: $code, Message: $message",
                            """.trimIndent()
                    )
                    onError(code, message)
                }
            )
        }
    }

    /**
     * Single-topic variant that writes one topic by code directly, instead of reading, mapping and
     * saving the whole list.
     */
    fun subscribeTopic(
        deviceId: String,
        appVersion: String,
        topicCode: String,
        subscribed: Boolean,
        onSuccess: () -> Unit,
        onError: (String, String) -> Unit,
        debounceJob: Job? = null
    ): Job {
        logger.tag(TAG).info("Setting editorial topic: $topicCode to $subscribed")
        // Drop the previously scheduled update so only the latest one runs.
        debounceJob?.cancel()

        return scope.launch {
            topicsStorage.saveEditorialTopic(topicCode, subscribed)

            // Same cancellation check as the bulk path, so a superseded toggle is saved but not
            // synced.
            ensureActive()

            syncToServerUseCase(
                deviceId = deviceId,
                appVersion = appVersion,
                {
                    logger.tag(TAG).info("Editorial topics sync from storage succeeded")
                    onSuccess()
                },
                { code, message ->
                    logger.tag(TAG).error(
                                                    """
                                Editorial topics sync from storage failed.
                                Code: $code, Message: $message",
                            """.trimIndent()
                    )
                    onError(code, message)
                }
            )
        }
    }
}
