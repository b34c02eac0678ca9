package app.tracking

import android.database.Cursor

import com.vwo.packages.logger.enums.LogLevelEnum
import com.wingify.models.OfflineEventData

import app.logging2.BatchSettings
import app.logging2.OfflineEventStore
import app.logging2.ServiceContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Singleton holding shared batch state: the offline store read by both load methods, and the start
 * flag and mutex used by startBatchManager.
 */
object FmeBatchSync {

    @JvmField
    val INIT_TAG = "SDK Initialization"

    /**
     * Serializes startBatchManager sends so only one batch send runs at a time.
     */
    @JvmField
    val startMutex = Mutex()

    /**
     * Set before the lock is taken, so a second INIT_TAG call returns true even while the first
     * send is still running.
     */
    @JvmField
    var started = false

    // offline store (DB persisted events)
    @JvmField
    var offlineStore: OfflineEventStore? = null

    /**
     * Returns one collection per distinct accountId/sdkKey pair that has stored events; pairs with
     * no events are skipped, and a null store gives an empty list.
     */
    @JvmStatic
    fun collectPendingBatches(): List<Collection<OfflineEventData>> {
        val out = mutableListOf<Collection<OfflineEventData>>()
        val store = offlineStore ?: return out

        // fetch all accountId/sdkKey pairs present in DB
        val pairs = mutableListOf<OfflineEventData>()
        // Declared outside the try so finally can close it even if the query or a row read throws.
        var cursor: Cursor? = null

        try {
            val db = store.dbHelper.readableDatabase
            cursor = db.rawQuery(
                "SELECT DISTINCT accountId, sdkKey FROM fme_events",
                null
            )

            if (cursor.moveToFirst()) {
                do {
                    val sdkKey = cursor.getString(cursor.getColumnIndexOrThrow("sdkKey"))
                    val accountId = cursor.getLong(cursor.getColumnIndexOrThrow("accountId"))
                    // This object only carries the pair into the loop below; its other fields are
                    // not read.
                    pairs.add(OfflineEventData(0L, sdkKey, accountId, ""))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            // On a query error the exception is logged, and any pairs already read are still
            // loaded below.
            store.services?.logger?.log(
                LogLevelEnum.ERROR,
                "DATABASE_ERROR",
                mapOf("err" to e.message)
            )
        } finally {
            cursor?.close()
        }

        for (p in pairs) {
            // Reads offlineStore again rather than using store, so if it has become null, events
            // is null and the pair is skipped.
            val events = offlineStore?.getEvents(p.accountId, p.sdkKey)
            if (events.isNullOrEmpty()) {
                println("No data found for ${p.accountId} and ${p.sdkKey}")
            } else {
                out.add(events)
            }
        }

        return out
    }

    /**
     * Same result shape as collectPendingBatches but for one pair: a list of zero or one
     * collection.
     */
    @JvmStatic
    fun loadPendingBatch(accountId: Long, sdkKey: String): List<Collection<OfflineEventData>> {
        val out = mutableListOf<Collection<OfflineEventData>>()
        val store = offlineStore
        val events: Collection<OfflineEventData> = store?.getEvents(accountId, sdkKey) ?: emptyList()

        if (events.isEmpty()) {
            println("No data found for $accountId and $sdkKey")
        } else {
            out.add(events)
        }
        return out
    }

    suspend fun startBatchManager(sdkKey: String, services: ServiceContainer): Boolean {
        // The early return applies only to the INIT_TAG key; any other sdkKey always runs a send.
        if (sdkKey == INIT_TAG && started) return true
        started = true

        startMutex.withLock {
            // The send runs on the IO dispatcher while the mutex is held, so concurrent callers
            // wait for it to finish.
            val batchSent = withContext(Dispatchers.IO) {
                SendBatchesCoroutine(services, sdkKey).run()
            }
            return batchSent.success
        }
    }

    fun configureBatching(serviceContainer: ServiceContainer) {

        val options = serviceContainer.initOptions

        val batchUploadManager = serviceContainer.batchSettings

        // Copies init options into the shared settings before isBatchingEnabled reads them.
        batchUploadManager.minSize = options.batchMinSize
        batchUploadManager.uploadTimeInterval = options.batchUploadTimeInterval
        var status = "disabled"
        if (isBatchingEnabled(batchUploadManager)) {
            status = "enabled"
            val batchQueueManager = serviceContainer.batchManager

            // The job is created in a new scope that is not stored, so nothing here can cancel it,
            // and configureBatching returns without waiting.
            CoroutineScope(Dispatchers.IO).launch {
                BatchProcessJob(batchUploadManager, batchQueueManager, serviceContainer)
            }
        }
      
        serviceContainer.logger?.log(LogLevelEnum.INFO, "ONLINE_BATCH_PROCESSING_STATUS", mapOf("status" to status))
    }

    /**
     * Either positive threshold enables batching: minSize 0 with interval 60 gives true, while
     * both 0 gives false.
     */
    fun isBatchingEnabled(onlineBatchUploadManager: BatchSettings): Boolean {
        val sizeEnabled = onlineBatchUploadManager.minSize > 0
        val timeEnabled = onlineBatchUploadManager.uploadTimeInterval > 0

        return sizeEnabled || timeEnabled
    }
}
