/*
 * Uploads pending offline event batches and reports the overall result. When a container is given,
 * run picks the batches of that one account; otherwise it takes every pending batch. It parses
 * each stored payload into a map and hands the batch to BatchUploader. Events of an uploaded batch
 * are removed from the offline store, while failed batches stay there for a later run.
 */
package app.tracking

import app.logging2.BatchUploader
import app.logging2.ServiceContainer
import app.logging2.ServiceContainerFactory
import app.logging2.UploadResult
import com.vwo.packages.logger.enums.LogLevelEnum
import com.wingify.WingifyClient
import com.wingify.models.OfflineEventData

class SendBatchesCoroutine(
    private val serviceContainer: ServiceContainer?,
    private val name: String,
) {
    fun run(): UploadResult {
        var success = true
        var count = 0
        
        try {
            // Pending batches of this container's account, or every pending batch without a container
            val batches = if (serviceContainer != null) {
                FmeBatchSync.loadPendingBatch(serviceContainer.accountId(), serviceContainer.sdkKey())
            } else {
                FmeBatchSync.collectPendingBatches()
            }
            
            batches.forEach { batchList ->
                val eventData = batchList.first()
                val currentServiceContainer = serviceContainer 
                    ?: ServiceContainerFactory.create(eventData.accountId.toInt(), eventData.sdkKey)
                
                val flag = BatchUploader.upload(
                    accountId = eventData.accountId,
                    sdkKey = eventData.sdkKey,
                    batchList = batchList.map { data ->
                        WingifyClient.objectMapper.readValue(data.payload, Map::class.java) as Map<Any?, Any?>
                    },
                    serviceContainer = serviceContainer
                )
                
                if (flag) {
                    // count accumulates across batches, so batches of 3 and 2 that both upload
                    // give logged counts of 3 and then 5.
                    count += batchList.size
                    // Remove uploaded events from the offline store
                    batchList.forEach { event ->
                        FmeBatchSync.offlineStore?.remove(event.id)
                    }
                }
                
                // One failed batch keeps success false for the whole run.
                success = flag && success

                // Only log if there were successful events OR batch failed
                if ((flag && count > 0) || !flag) {
                    currentServiceContainer?.logger?.log(
                        LogLevelEnum.INFO,
                        "BATCH_PROCESSING_FINISHED",
                        mapOf(
                            "status" to flag.toString(),
                            "name" to name,
                            "count" to count.toString()
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception stops the remaining batches, and count still reports the events
            // uploaded before it.
            e.printStackTrace()
            success = false
        }
        
        return UploadResult(
            success = success,
            uploadedEvents = count
        )
    }
}
