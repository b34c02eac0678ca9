/*
 * One node of an event graph, linked to its successors through nextNodes; hasNodeMatched and
 * nextNodes stay mutable after construction.
 */
package app.campaign.trigger

import com.moengage.trigger.evaluator.internal.models.EventType
import com.moengage.trigger.evaluator.internal.models.NodeType
import org.json.JSONObject

data class EventNode(
    val eventName: String,
    val eventAttribute: JSONObject?,
    val eventType: EventType,
    val nodeType: NodeType,
    var hasNodeMatched: Boolean,
    var nextNodes: Set<EventNode>
)
