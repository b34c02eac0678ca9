package trigger.campaign

import app.campaign.trigger.EnrichedEvent
import app.campaign.trigger.EventNode
import com.moengage.core.internal.model.SdkInstance
import com.moengage.trigger.evaluator.internal.models.EventType
import com.moengage.trigger.evaluator.internal.models.NodeType
import org.json.JSONObject

/**
 * Builds a campaign's path from its trigger and marks the nodes an event matches. A trigger is
 * `{"primary_condition": C, "secondary_condition": C?, "trigger_wait_time": {"wait_period": s}?}`,
 * each C `{"included_filters": {"filters": [{"action_name", "executed", "attributes"?}]}}`: every
 * primary node leads to the same secondary nodes.
 */
internal class CampaignPathBuilder(private val sdkInstance: SdkInstance) {

    private val tag = "TriggerEvaluator_2.5.0_CampaignPathBuilder"

    fun buildCampaignPath(triggerJson: JSONObject): Set<EventNode> {
        val secondaryNodes = triggerJson.optJSONObject("secondary_condition")
            ?.let { buildNodes(it, NodeType.SECONDARY, emptySet()) } ?: emptySet()
        return buildNodes(triggerJson.getJSONObject("primary_condition"), NodeType.PRIMARY, secondaryNodes)
    }

    private fun buildNodes(condition: JSONObject, nodeType: NodeType, nextNodes: Set<EventNode>): Set<EventNode> {
        val filters = condition.getJSONObject("included_filters").getJSONArray("filters")
        return (0 until filters.length()).map { filters.getJSONObject(it) }.mapTo(LinkedHashSet()) {
            EventNode(it.getString("action_name"), it.optJSONObject("attributes"), getEventType(it), nodeType, false, nextNodes)
        }
    }

    fun resetNodes(nodes: Set<EventNode>) {
        for (node in nodes) {
            node.hasNodeMatched = false
            resetNodes(node.nextNodes)
        }
    }

    /** Marks the primary nodes [event] matches: (any matched, any whose condition failed to evaluate). */
    fun evaluatePrimaryNodes(campaignPath: Set<EventNode>, event: EnrichedEvent): Pair<Boolean, Boolean> =
        markNodes(campaignPath, event)

    /** Marks the secondary nodes [event] matches after a matched primary node. */
    fun evaluateSecondaryNodes(campaignPath: Set<EventNode>, event: EnrichedEvent): Pair<Boolean, Boolean> =
        markNodes(campaignPath.filter { it.hasNodeMatched }.flatMapTo(LinkedHashSet()) { it.nextNodes }, event)

    fun markPrimaryNodeMatched(campaignPath: Set<EventNode>, event: EnrichedEvent) {
        markNodes(campaignPath, event)
    }

    fun containsHasNotEvent(campaignPath: Set<EventNode>): Boolean =
        campaignPath.any { it.eventType == EventType.HAS_NOT_EXECUTED || containsHasNotEvent(it.nextNodes) }

    private fun markNodes(nodes: Set<EventNode>, event: EnrichedEvent): Pair<Boolean, Boolean> {
        var matched = false
        var failed = false
        for (node in nodes) {
            if (node.eventName != event.name) continue
            try {
                if (evaluateCondition2(sdkInstance, node.eventAttribute, event.attributes)) {
                    node.hasNodeMatched = true
                    matched = true
                }
            } catch (t: Throwable) {
                sdkInstance.logger.log(1, t) { "$tag markNodes() : ${node.eventName}" }
                failed = true
            }
        }
        return matched to failed
    }
}
