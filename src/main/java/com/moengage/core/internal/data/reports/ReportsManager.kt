/*
 * Both entries, trackEvent and onAppBackground, end in batchAndSync, which first turns all stored
 * data points into batches and then posts stored batches in reads of ten. All state lives in the
 * instance's CoreRepository; this object holds none. A background sync runs as a synchronous job,
 * so at most one is queued at a time, while a flush sync runs inside trackEvent's own call.
 */
package com.moengage.core.internal.data.reports

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.data.BatchData
import com.moengage.core.internal.model.data.BatchIdentifiers
import com.moengage.core.internal.model.data.ReportPayload
import com.moengage.core.internal.model.data.ReportSyncMeta
import com.moengage.core.internal.model.data.ViewInfo
import com.moengage.core.internal.model.data.hasAnyIdentifier
import com.moengage.core.internal.repository.CoreRepository
import com.moengage.core.internal.serializers.toJsonObject
import com.moengage.core.internal.state.isOperational
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.internal.utils.coreRepository
import com.moengage.core.internal.utils.currentMillis
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * The report batches of an SDK instance: each tracked event is stored as a data point; when the app
 * goes to the background, or a flush event is tracked, the data points are put in batches (as many
 * events each as the data tracking config says) and the batches posted, oldest first, each deleted
 * once the backend took it. A failed post stops the sync; its batch waits for the next one.
 */
internal object ReportsManager {

    private const val TAG = "Core_ReportsManager"
    private const val TAG_BATCH_AND_SYNC = "BATCH_AND_SYNC_DATA"

    /** On the instance's task handler: stores [event]. */
    fun trackEvent(context: Context, sdkInstance: SdkInstance, event: Event) {
        // A non-operational instance stores nothing and never triggers a flush.
        if (!sdkInstance.isOperational()) return
        // Each event becomes one data point, stamped with the current time.
        sdkInstance.coreRepository(context).addDataPoint(ViewInfo(event.name, event.attributes.toJsonObject(), currentMillis()))
        // Event names are matched exactly against the remote flush list.
        if (event.name in sdkInstance.remoteConfig.dataTrackingConfig.flushEvents) {
            batchAndSync(context, sdkInstance, ReportSyncTriggerPoint.FLUSH_EVENT)
        }
    }

    fun onAppBackground(context: Context, sdkInstance: SdkInstance) {
        // Synchronous with a fixed tag: while a background sync is queued or running, execute
        // drops another.
        sdkInstance.taskHandler.execute(Job(TAG_BATCH_AND_SYNC, true) {
            batchAndSync(context, sdkInstance, ReportSyncTriggerPoint.APP_BACKGROUND)
        })
    }

    private fun batchAndSync(context: Context, sdkInstance: SdkInstance, triggerPoint: ReportSyncTriggerPoint) {
        // Checked again, since the job can run after the instance stopped being operational.
        if (!sdkInstance.isOperational()) return
        sdkInstance.logger.log { "$TAG batchAndSync() : $triggerPoint" }
        val repository = sdkInstance.coreRepository(context)
        // Batching first means data points stored before this call go out in the same sync.
        createBatches(context, sdkInstance, repository, triggerPoint)
        // Loops until a read comes back empty or a post fails; e.g. 23 batches take reads of 10,
        // 10 and 3, then an empty fourth read ends it.
        while (true) {
            val batches = repository.getBatches(BATCHES_PER_READ)
            if (batches.isEmpty()) return
            for (batch in batches) {
                val response = repository.syncReports(batch)
                if (!response.isSuccess) {
                    sdkInstance.logger.log { "$TAG batchAndSync() : sync failed, ${response.responseCode}" }
                    // Batches after the failed one in this read stay stored too.
                    return
                }
                // Deleted only after a successful post, so a crash between post and delete sends
                // the batch again.
                repository.deleteBatch(batch)
            }
        }
    }

    private fun createBatches(
        context: Context,
        sdkInstance: SdkInstance,
        repository: CoreRepository,
        triggerPoint: ReportSyncTriggerPoint,
    ) {
        // Read once, so every batch made in this call carries the same user id.
        val identifiers = BatchIdentifiers(moeUserId = CoreInternalHelper.getUserUniqueId(context, sdkInstance))
        // Ends only when getDataPoints returns empty, so writeBatch must take the listed points
        // out of the store; e.g. 45 points with a batch count of 20 give batches of 20, 20 and 5.
        while (true) {
            val dataPoints = repository.getDataPoints(sdkInstance.remoteConfig.dataTrackingConfig.eventBatchCount)
            if (dataPoints.isEmpty()) return
            // Each batch gets a fresh random bid and the repository's next batch number.
            val meta = ReportSyncMeta(
                bid = UUID.randomUUID().toString(),
                requestTime = isoTime(),
                batchNumber = repository.nextBatchNumber(),
                applicationState = CoreUtils.getAppState(),
                triggerPoint = triggerPoint,
            )
            // Identifiers are left out when none is set, e.g. before a user id is stored.
            val payload = ReportPayload(dataPoints.size, dataPoints.map { it.second }, meta, identifiers.takeIf { it.hasAnyIdentifier() })
            repository.writeBatch(BatchData(-1, payload), dataPoints.map { it.first })
        }
    }

    /**
     * A new formatter per call, since SimpleDateFormat is not thread-safe; the literal Z holds
     * because the zone is set to UTC.
     */
    private fun isoTime(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())

    private const val BATCHES_PER_READ = 10
}
