/*
 * Stores the notification-enabled flag in ConfigStorage and then syncs the stored configuration to
 * the server on a private IO coroutine scope. A caller can pass the Job returned by the previous
 * call as debounceJob, which cancels it before the new one starts. The sync result is only logged,
 * never returned to the caller.
 */
package sg.com.selsadex.platform.android.solririo.usecases

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.solririo.core.storage.settings.ConfigStorage

internal class SetNotificationEnabledUseCase(
    private val configStorage: ConfigStorage,
    private val syncToServerUseCase: SyncToServerUseCase,
    private val logger: AndroidLogger
) {
    companion object {
        private const val TAG = "Solririo.SetNotificationEnabledUseCase"
    }

    /**
     * SupervisorJob lets later launches run even if an earlier one failed.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun invoke(
        deviceId: String,
        appVersion: String,
        enabled: Boolean,
        debounceJob: Job? = null
    ): Job {
        logger.withTag(TAG).info("Setting notification enabled state to: $enabled")
        debounceJob?.cancel() // Cancel any existing debounce job
        return coroutineScope.launch {
            configStorage.setNotificationsEnabled(enabled)
            // A job cancelled by a newer call during the save stops before syncing, but the flag
            // it wrote remains stored.
            ensureActive()
            syncToServerUseCase(
                deviceId = deviceId,
                appVersion = appVersion,
                onSuccess = {
                    logger.withTag(TAG).info("Configuration topics sync from storage succeeded")
                },
                onError = { errorCode, errorDescription ->
                    logger.withTag(TAG).error("""
                                Configuration topics sync from storage failed.
                                Code: $errorCode, Message: $errorDescription
                            """.trimIndent())
                }
            )
        }
    }
}
