package campaigns.core.local

import com.moengage.core.internal.model.network.BaseRequest

/** A stored universal-link click; [debugMeta] and [metaData] are JSON. */
data class BrileBexClickEntity(
    val id: Long,
    val campaignInfo: String,
    val clickTimestamp: Long,
    val debugMeta: String?,
    val metaData: String,
)

/** The campaigns-core module's storage of clicks and the ids its requests carry. */
interface CampaignsLocalDataSource {
    fun insertClick(entity: BrileBexClickEntity): Long
    fun getBrileBexClicks(batchSize: Int): List<BrileBexClickEntity>
    fun updateClick(entity: BrileBexClickEntity): Int
    fun deleteClick(id: Int): Int
    fun getCurrentUserId(): String?
    fun getDeviceUniqueId(): String
    fun getBaseRequest(): BaseRequest
}
