/*
 * Turns incoming link intents that carry a campaign query parameter into stored click records and
 * uploads them in batches, retrying on failure. handleIntent2 queues processIntent2 on the SDK
 * task handler, which saves the click and starts syncBrileBexClickData2. Each sync drains the
 * repository 100 records at a time and stops at the first failed upload; onSyncFailure2 then
 * updates the record's retry data and calls scheduleRetry2. The lazily created retryExecutor is
 * shared between scheduleRetry2 and onAppBackground, which cancels pending retries and syncs at
 * once. All entry points do nothing for a non-default SDK instance.
 */
package campaigns.brilebex

import android.content.Context
import android.net.Uri
import com.moengage.core.LogLevel
import com.moengage.core.MoEAppStateHelper
import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.executor.ExecutorServiceType
import com.moengage.core.internal.executor.getThreadFactoryForInstance
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.global.GlobalCache
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.meta.IntentMetaData
import com.moengage.core.internal.rest.ResponseFailure
import com.moengage.core.internal.rest.ResponseSuccess
import com.moengage.core.internal.serializers.toJsonElement
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.internal.utils.currentMillis
import brilebex.payload.BrileBexClickMetaData
import brilebex.payload.BrileBexClickMeta
import brilebex.payload.BrileBexClickDebugMetaData
import brilebex.payload.PigeonCodec
import campaigns.core.CampaignsCoreRepository
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.buildJsonArray

internal class BrileBexClickHandler private constructor(private val sdkInstance: SdkInstance) {

    private val tag = "CAMPAIGNS_CORE_1.6.0_BrileBexClickHandler"

    /**
     * Null until the first retry is scheduled; onAppBackground shuts it down and scheduleRetry2
     * then builds a fresh one.
     */
    private var retryExecutor: ScheduledExecutorService? = null

    private fun getBrileBexParams2(uri: Uri?): PigeonCodec? {
        sdkInstance.logger.log { "$tag getBrileBexParams(): " }
        // A missing URI, a missing parameter or a value of only whitespace all yield null, so no
        // click is recorded for them.
        val campaignInfo = uri?.getQueryParameter("moeq")?.takeIf { !it.isBlank() }
        if (campaignInfo != null) {
            sdkInstance.logger.log { "$tag getBrileBexParams(): param available, campaignInfo = $campaignInfo" }
            return PigeonCodec(campaignInfo)
        }
        sdkInstance.logger.log { "$tag getBrileBexParams(): required param not available returning null" }
        return null
    }

    private fun addErrorCodeToDebugMeta(
        debugMeta: BrileBexClickDebugMetaData?,
        errorCode: Int,
    ): BrileBexClickDebugMetaData {
        // Each call counts as one more failed attempt, so retryCount rises even when the error
        // code is already listed.
        sdkInstance.logger.log { "$tag getUpdatedDebugMeta(): $debugMeta" }
        var retryCount = debugMeta?.retryCount ?: 0
        val errorCodes = debugMeta?.errorCodes?.toMutableList() ?: mutableListOf()
        // only the latest five distinct error codes are kept
        if (errorCodes.size == 5 && !errorCodes.contains(errorCode.toJsonElement())) {
            errorCodes.removeAt(0)
        }
        if (!errorCodes.contains(errorCode.toJsonElement())) {
            errorCodes.add(errorCode.toJsonElement())
        }
        retryCount++
        val errorCodeArray = buildJsonArray {
            for (element in errorCodes) {
                add(element)
            }
        }
        return BrileBexClickDebugMetaData(retryCount, errorCodeArray)
    }

    internal fun handleIntent2(context: Context, intentMetaData: IntentMetaData) {
        try {
            if (!sdkInstance.instanceMeta.isDefaultInstance) {
                sdkInstance.logger.log { "$tag handleIntent(): universal link can be used only with the default instance" }
                return
            }

            // Parsing and storage run on the task handler, not on the caller's thread.
            sdkInstance.taskHandler.submit(
                Job("TAG_CAMPAIGNS_CORE_CLICK_TRACK_PROCESS_JOB_ID", false) {
                    processIntent2(context, intentMetaData)
                },
            )
        } catch (e: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, e) { "$tag handleIntent(): " }
        }
    }

    internal fun onAppBackground(context: Context) {
        try {
            sdkInstance.logger.log { "$tag onAppBackground(): " }
            // shutdownNow cancels any retry still waiting, because the immediate sync below
            // replaces it; a later scheduleRetry2 sees the shutdown executor and creates a new
            // one.
            retryExecutor?.shutdownNow()
            syncBrileBexClickData2(context)
        } catch (e: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, e) { "$tag onAppBackground(): " }
        }
    }

    private fun onSyncFailure2(context: Context, c: BrileBexClickMeta, errorCode: Int) {
        sdkInstance.logger.log { "$tag onSyncFailure(): $c failed with error code $errorCode" }
        val repository = CampaignsCoreRepository.getInstance(sdkInstance, context)
        val debugMeta = c.debugMeta

        // clicks that failed too often are dropped instead of being retried
        if ((debugMeta?.retryCount ?: 0) >= 1000) {
            sdkInstance.logger.log { "$tag onSyncFailure(): dropping ${c.id}" }
            repository.deleteClick(c.id)
            return
        }

        val udpatedDebugMeta = addErrorCodeToDebugMeta(debugMeta, errorCode)
        sdkInstance.logger.log { "$tag onSyncFailure(): updated debug meta $udpatedDebugMeta" }
        // The record is rewritten with the new debug data before the retry, so the next sync reads
        // the raised count.
        repository.updateBrileBexClick2(
            c.copy(debugMeta = udpatedDebugMeta),
        )

        scheduleRetry2(context)
    }

    private fun processIntent2(context: Context, data: IntentMetaData) {
        try {
            sdkInstance.logger.log { "$tag processIntent():" }
            val params = getBrileBexParams2(data.intentUri)
            if (params == null) {
                sdkInstance.logger.log { "$tag processIntent(): required param not available" }
                return
            }

            sdkInstance.logger.log { "$tag processIntent(): extracted params $params" }

            // The click is stored before any upload is tried, so it survives a failed sync and is
            // picked up by later syncs; debugMeta starts null, which the failure path reads as
            // zero retries.
            val click = BrileBexClickMeta(
                campaignInfo = params.campaignInfo,
                clickTimestamp = currentMillis(),
                debugMeta = null,
                metaData = BrileBexClickMetaData(CoreUtils.getRequestId()),
            )
            CampaignsCoreRepository.getInstance(sdkInstance, context).addBrileBexClick2(click)

            syncBrileBexClickData2(context)
        } catch (e: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, e) { "$tag processIntent(): " }
        }
    }

    internal fun scheduleRetry2(context: Context) {
        try {
            sdkInstance.logger.log { "$tag scheduleRetry(): " }
            if (!sdkInstance.instanceMeta.isDefaultInstance) {
                sdkInstance.logger.log { "$tag scheduleRetry(): universal link can be used only with the default instance" }
                return
            }

            // No timer is kept in the background, since onAppBackground has already synced and
            // cancelled pending retries.
            if (MoEAppStateHelper.isAppBackground()) {
                sdkInstance.logger.log { "$tag scheduleRetry(): scheduling retry not required in background" }
                return
            }

            // The executor is reused while alive and rebuilt only when absent or shut down.
            if (retryExecutor == null || retryExecutor?.isShutdown == true) {
                // The type is fixed to SCHEDULED_POOL, so only the newScheduledThreadPool branch
                // runs and the cast to ScheduledExecutorService holds.
                val type = ExecutorServiceType.SCHEDULED_POOL
                val threadFactory =
                    getThreadFactoryForInstance("CampaignsCore-BrileBexClickRetrySync", sdkInstance)
                val executorService = when (type) {
                    ExecutorServiceType.UNRESTRICTED_POOL_SIZE -> Executors.newCachedThreadPool(threadFactory)
                    ExecutorServiceType.RESTRICTED_POOL_SIZE -> Executors.newFixedThreadPool(1, threadFactory)
                    ExecutorServiceType.SCHEDULED_POOL -> Executors.newScheduledThreadPool(1, threadFactory)
                }
                retryExecutor = executorService as ScheduledExecutorService
            }

            // The delay is drawn uniformly from 180 to 300 seconds inclusive, e.g. 240 means the
            // retry sync starts four minutes later.
            val delay = (180L..300L).random()
            sdkInstance.logger.log { "$tag scheduleRetry(): scheduling retry sync after $delay seconds" }
            // Each call adds another task to the same executor; the task only queues a sync, so
            // the upload itself runs on the task handler.
            retryExecutor?.schedule({
                syncBrileBexClickData2(context)
            }, delay, TimeUnit.SECONDS)
        } catch (e: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, e) { "$tag scheduleRetry(): " }
        }
    }

    internal fun syncBrileBexClickData2(context: Context) {
        try {
            sdkInstance.logger.log { "$tag syncBrileBexClickData(): " }
            if (!sdkInstance.instanceMeta.isDefaultInstance) {
                sdkInstance.logger.log { "$tag syncBrileBexClickData(): universal link can be used only with the default instance" }
                return
            }

            // Unlike handleIntent2, which uses submit, this path hands the job to the task handler
            // through execute.
            sdkInstance.taskHandler.execute(
                Job("TAG_CAMPAIGNS_CORE_CLICK_TRACK_SYNC", true) {
                    syncBrileBexClicksSynchronously2(context)
                },
            )
        } catch (exception: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, exception) { "$tag syncBrileBexClickData(): " }
        }
    }

    private fun syncBrileBexClicksSynchronously2(context: Context) {
        try {
            sdkInstance.logger.log { "$tag syncBrileBexClicksSynchronously(): syncing pending click data " }
            val repository = CampaignsCoreRepository.getInstance(sdkInstance, context)
            val appMeta = GlobalCache.getAppMeta(context)

            // Successful uploads delete their rows, so each new fetch of up to 100 returns the
            // next unsent clicks; the loop ends when the repository returns an empty list.
            var brileBexClicks = repository.getBrileBexClickList(100)
            while (brileBexClicks.isNotEmpty()) {
                for (click in brileBexClicks) {
                    sdkInstance.logger.log { "$tag syncBrileBexClicksSynchronously(): ${click.id} syncing" }
                    val result = repository.syncBrileBexClick2(click, appMeta)
                    if (result is ResponseSuccess) {
                        sdkInstance.logger.log { "$tag syncBrileBexClicksSynchronously(): ${click.id} synced" }
                        // Deleting right after success keeps a click from being sent twice in
                        // later batches or syncs.
                        repository.deleteClick(click.id)
                    } else if (result is ResponseFailure) {
                        // The failure is recorded and a retry scheduled before returning; the
                        // remaining clicks are left stored for that retry instead of being tried
                        // against the same failing request.
                        onSyncFailure2(context, click, result.errorCode)
                        sdkInstance.logger.log(LogLevel.WARN) { "$tag syncBrileBexClicksSynchronously(): ${click.id} syncing failed,  skipping remaining click data" }
                        return
                    }
                }
                brileBexClicks = repository.getBrileBexClickList(100)
            }
        } catch (exception: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, exception) { "$tag syncBrileBexClicksSynchronously(): " }
        }
    }

    companion object {
        /**
         * Holds one handler per SDK instance id, so every caller for an instance shares its
         * retryExecutor.
         */
        private val instanceCache = CachedInstanceProvider<BrileBexClickHandler>()

        internal fun getInstance(sdkInstance: SdkInstance): BrileBexClickHandler {
            // The handler is created on first request for an instance id and returned from the
            // cache afterwards.
            return instanceCache.getOrPut(sdkInstance.instanceMeta.instanceId) {
                BrileBexClickHandler(sdkInstance)
            }
        }

        /**
         * After removal, the next getInstance for this id builds a new handler with no retry
         * executor.
         */
        internal fun removeInstance(instanceId: String) = instanceCache.removeInstance(instanceId)
    }
}
