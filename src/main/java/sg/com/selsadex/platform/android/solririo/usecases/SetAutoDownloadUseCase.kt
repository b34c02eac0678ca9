/*
 * Saves auto-download topic toggles to local storage and then pushes the stored state to the
 * server through SyncToServerUseCase, all inside a coroutine launched on a private IO scope. Both
 * entry points follow the same order: cancel the caller's previous job, save, check for
 * cancellation, then sync. The returned Job is meant to come back as debounceJob on the next call,
 * so rapid toggles cancel earlier work that has not yet passed the cancellation check. The
 * single-topic path only logs the sync result, while the map path also forwards it to the caller's
 * callbacks.
 */
package sg.com.selsadex.platform.android.solririo.usecases

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.solririo.core.storage.autodownload.AutodownloadStorage
import sg.com.selsadex.platform.android.solririo.core.storage.autodownload.AutodownloadTopics

internal class SetAutoDownloadUseCase(
    private val autodownloadStorage: AutodownloadStorage,
    private val syncToServerUseCase: SyncToServerUseCase,
    private val logger: AndroidLogger
) {
    companion object {
        private const val TAG = "Solririo.SetAutoDownloadUseCase"
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later calls can still
     * start; IO keeps the storage and sync work off the caller's thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Enables or disables a single topic
    fun enableAutodownload(
        deviceId: String,
        appVersion: String,
        autodownloadTopic: AutodownloadTopics,
        enabled: Boolean,
        debounceJob: Job? = null
    ): Job{
        logger.withTag(TAG).info("Setting auto-download toggle: $autodownloadTopic to $enabled")
        debounceJob?.cancel() // Cancel any existing debounce job
        // Hand this Job back as debounceJob on the next toggle so that a newer call can cancel
        // this one.
        return coroutineScope.launch {

            autodownloadStorage.saveAutodownloadTopic(autodownloadTopic.topicCode, enabled)
            // If a newer call cancelled this job during the save, stop here and skip the sync; the
            // value already written stays in storage.
            ensureActive()
            syncToServerUseCase(
                deviceId = deviceId,
                appVersion = appVersion,
                onSuccess = {
                    logger.withTag(TAG).info("Autodownload topics sync from storage succeeded")
                },
                onError = { errorCode, errorDescription ->
                    logger.withTag(TAG).error("""
                                Autodownload topics sync from storage failed.
                                Code: $errorCode, Message: $errorDescription
                            """.trimIndent())
                }
            )
        }
    }
    /**
     * onError receives the error code and description from the sync, after they are logged.
     */
    fun invoke(
        deviceId: String,
        appVersion: String,
        autodownloadTopics: Map<AutodownloadTopics, Boolean>,
        onSuccess: () -> Unit,
        onError: (String, String) -> Unit,
        debounceJob: Job? = null
    ): Job {
        logger.withTag(TAG).info("Setting auto-download toggles: $autodownloadTopics")
        debounceJob?.cancel() // Cancel any existing debounce job
        return coroutineScope.launch {
            // map is used only for its side effect, saving each entry in turn; an empty map saves
            // nothing but still reaches the sync.
            autodownloadTopics.map { (topic, enabled) ->
                autodownloadStorage.saveAutodownloadTopic(topic.topicCode, enabled)
            }

            ensureActive()
            syncToServerUseCase(
                deviceId = deviceId,
                appVersion = appVersion,
                onSuccess = {
                    logger.withTag(TAG).info("Autodownload topics sync from storage succeeded")
                    onSuccess()
                },
                onError = { errorCode, errorDescription ->
                    logger.withTag(TAG).error("""
                                Autodownload topics sync from storage failed.
                                Code: $errorCode, Message: $errorDescription
                            """.trimIndent())
                    onError(errorCode, errorDescription)
                }
            )
        }
    }
}
