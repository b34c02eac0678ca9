/*
 * Stores the trigger module's campaign paths through TriggerDataStore and rebuilds them on read.
 * toPathJson writes a node set as JSON and toPath reads it back, so both must keep the keys
 * event_name, attributes, event_type and matched in step. The other calls pass straight to the
 * data store, keyed by campaign id or by module.
 */
package repository

import app.campaign.trigger.CampaignPathInfo
import app.campaign.trigger.EventNode
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.serializers.toJsonObject
import com.moengage.trigger.evaluator.internal.models.CampaignModule
import com.moengage.trigger.evaluator.internal.models.EventType
import com.moengage.trigger.evaluator.internal.models.NodeType
import kotlinx.serialization.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject
import storage.TriggerDataStore
import trigger.model.TriggerCampaignEntity

/**
 * The trigger module's stored campaign paths: a path is kept as `{"primary": [node], "secondary":
 * [node]}`, every primary node leading to the same secondary nodes.
 */
internal class CampaignTaskStore(private val sdkInstance: SdkInstance, private val dataStore: TriggerDataStore) {

    fun saveCampaignPath(info: CampaignPathInfo) = dataStore.saveCampaignPath(
        TriggerCampaignEntity(
            info.campaignId, info.campaignModule, info.campaignPath.toPathJson(), info.primaryEventTime,
            info.campaignExpiryTime, info.allowedDurationForSecondaryCondition, info.lastPerformedPrimaryEvent,
        ),
    )

    fun updateExpiryTime(campaignId: String, expiryTime: Long) = dataStore.updateExpiryTime(campaignId, expiryTime)

    /**
     * A rebuilt path gives every primary node the same secondary set: the union that was saved,
     * whatever each node's own next nodes were.
     */
    fun getStoredCampaignPaths(module: CampaignModule): List<CampaignPathInfo> = dataStore.getCampaignPaths(module).map {
        CampaignPathInfo(
            it.campaignModule, it.campaignId, it.campaignExpiryTime, it.campaignPath.toPath(), it.primaryEventTime,
            it.allowedDurationForSecondaryCondition, it.lastPerformedPrimaryEvent,
        )
    }

    fun getCampaignIds(module: CampaignModule): Set<String> = dataStore.getCampaignPaths(module).mapTo(mutableSetOf()) { it.campaignId }

    /**
     * No stored path, or one saved under another module, gives an empty object, never null.
     */
    fun getCampaignPath(campaignId: String, module: CampaignModule): JsonObject =
        dataStore.getCampaignPath(campaignId)?.takeIf { it.campaignModule == module }?.campaignPath?.toJsonObject()
            ?: JsonObject(emptyMap())

    fun deleteCampaignPaths(module: CampaignModule) = dataStore.deleteCampaignPaths(module)

    fun deleteCampaignPath(campaignId: String) = dataStore.deleteCampaignPath(campaignId)

    /**
     * Secondary nodes are the union of all primary nodes' next nodes, in first-seen order. For
     * example, A→{X,Y} and B→{Y,Z} store [X,Y,Z]. The next nodes of secondary nodes are not
     * written.
     */
    private fun Set<EventNode>.toPathJson(): JSONObject = JSONObject()
        .put("primary", toJsonArray())
        .put("secondary", flatMapTo(LinkedHashSet()) { it.nextNodes }.toJsonArray())

    private fun Set<EventNode>.toJsonArray() = JSONArray(map {
        // The event type is stored by enum name and read back through EventType.valueOf, which
        // throws on a name no longer in the enum.
        JSONObject().put("event_name", it.eventName).put("attributes", it.eventAttribute)
            .put("event_type", it.eventType.name).put("matched", it.hasNodeMatched)
    })

    private fun JSONObject.toPath(): Set<EventNode> {
        val secondary = getJSONArray("secondary").toNodes(NodeType.SECONDARY, emptySet())
        return getJSONArray("primary").toNodes(NodeType.PRIMARY, secondary)
    }

    /**
     * A missing event_name, event_type or matched key throws JSONException, while a missing
     * attributes object gives null.
     */
    private fun JSONArray.toNodes(nodeType: NodeType, nextNodes: Set<EventNode>): Set<EventNode> =
        (0 until length()).map { getJSONObject(it) }.mapTo(LinkedHashSet()) {
            EventNode(
                it.getString("event_name"), it.optJSONObject("attributes"), EventType.valueOf(it.getString("event_type")),
                nodeType, it.getBoolean("matched"), nextNodes,
            )
        }
}
