/*
 * Uploads crash records stored for an SDK instance as remote logs and removes them once sent. The
 * companion caches one handler per instance id. The async entry point queues a job that runs the
 * blocking sync. The sync checks the remote crash tracker flag, then repeatedly reads a batch of
 * stored crashes, wraps each with a metadata entry and sends the batch. On success it saves and
 * deletes those rows. It stops when nothing is left or a send fails, leaving unsent rows for a
 * later run.
 */
package com.moengage.core.internal.debugger.crashtracker

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.moengage.core.internal.CoreInstanceProvider
import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.logging.LogData
import com.moengage.core.internal.model.logging.RemoteLog
import com.moengage.core.internal.model.logging.RemoteMessage
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.internal.utils.currentMillis
import com.moengage.core.internal.utils.deviceManufacturer
import com.moengage.core.internal.utils.getDeviceModel
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class CrashSyncHandler private constructor(
    private val context: Context,
    private val sdkInstance: SdkInstance
) {

    private val tag = "Core_CrashSyncHandler"

    @VisibleForTesting
    internal fun getCrashLogData(crashId: String, crashTime: String): List<LogData> {
        val metaJson = buildJsonObject {
            put("crashId", crashId)
            put("crashTime", crashTime)
            put("manufacturer", deviceManufacturer())
            put("model", getDeviceModel())
            put("appState", CoreUtils.getAppState())
        }
        return listOf(LogData("meta", metaJson.toString()))
    }

    @WorkerThread
    internal fun syncPendingCrashLogs() {
        try {
            sdkInstance.logger.log { "$tag syncPendingCrashLogs(): " }
            // Locking on the handler keeps two runs for the same instance from reading and sending
            // the same rows at once.
            synchronized(this) {
                if (!sdkInstance.remoteConfig.crashTrackerConfig.status) {
                    sdkInstance.logger.log { "$tag syncPendingCrashLogs(): Crash tracker not enabled" }
                    return
                }
                val repository = CoreInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                while (true) {
                    // Rows are requested with a limit of 30, so a large backlog goes up over
                    // several passes of this loop.
                    val crashData = repository.getCrashData(30)
                    if (crashData.isEmpty()) {
                        sdkInstance.logger.log { "$tag syncPendingCrashLogs(): no remaining crashes to sync" }
                        return
                    }
                    val logs = crashData.map {
                        // The log's timestamp is the upload time; the crash's own time travels in
                        // the meta entry.
                        RemoteLog(
                            "crash",
                            currentMillis().toString(),
                            RemoteMessage("", getCrashLogData(it.crashId, it.time.toString()), it.trace)
                        )
                    }
                    if (repository.syncLogs(logs)) {
                        // Deleting the rows after a successful send is what moves the loop
                        // forward; without it the next read would return the same rows and resend
                        // them endlessly.
                        repository.saveSyncedCrashData(crashData)
                        repository.deleteSyncedCrashes(crashData)
                    } else {
                        sdkInstance.logger.log { "$tag syncPendingCrashLogs(): failed to sync log" }
                        // A failed send ends the run but keeps the rows stored, so the next sync
                        // retries them.
                        return
                    }
                }
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag syncPendingCrashLogs(): " }
        }
    }

    internal fun syncPendingCrashLogsAsync() {
        try {
            sdkInstance.logger.log { "$tag syncPendingCrashLogsAsync(): " }
            sdkInstance.taskHandler.execute(
                Job("TAG_SYNC_CRASH_LOG", true) { syncPendingCrashLogs() }
            )
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag syncPendingCrashLogsAsync(): " }
        }
    }

    companion object {

        private val provider: CachedInstanceProvider<CrashSyncHandler> = CachedInstanceProvider()

        internal fun getInstance(context: Context, sdkInstance: SdkInstance): CrashSyncHandler {
            // Handlers are cached by instance id, so repeated calls share one handler and
            // therefore one lock.
            return provider.getOrPut(sdkInstance.instanceMeta.instanceId) {
                CrashSyncHandler(context, sdkInstance)
            }
        }

        internal fun removeInstance(instanceId: String) {
            provider.removeInstance(instanceId)
        }

        @VisibleForTesting
        internal fun clearCache() {
            provider.clear()
        }
    }
}
