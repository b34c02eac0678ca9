package trigger.campaign

import app.campaign.trigger.CampaignEvaluationListener
import app.campaign.trigger.CampaignPathInfo
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.trigger.evaluator.internal.models.EvaluationTriggerPoint

/**
 * One campaign module's paths in memory, indexed by the event names of their primary and secondary
 * nodes, with the campaigns and events waiting for the paths to load and the module's listener.
 */
internal class ModuleCache(
    private val sdkInstance: SdkInstance,
    val campaignEvaluationListener: CampaignEvaluationListener,
) {
    val primaryEventCampaigns = mutableMapOf<String, MutableSet<String>>()
    val secondaryEventCampaigns = mutableMapOf<String, MutableSet<String>>()
    val campaignPaths = mutableMapOf<String, CampaignPathInfo>()
    val pendingCampaigns = mutableMapOf<String, EvaluationTriggerPoint>()
    val pendingEvents = mutableSetOf<Event>()

    @Volatile
    var isEvaluationPathAvailable = false

    fun addCampaignPath(campaignPathInfo: CampaignPathInfo) {
        sdkInstance.logger.log { "TriggerEvaluator_2.5.0_ModuleCache addCampaignPath() : ${campaignPathInfo.campaignId}" }
        val campaignId = campaignPathInfo.campaignId
        campaignPaths[campaignId] = campaignPathInfo
        for (node in campaignPathInfo.campaignPath) {
            primaryEventCampaigns.getOrPut(node.eventName) { mutableSetOf() }.add(campaignId)
            for (next in node.nextNodes) secondaryEventCampaigns.getOrPut(next.eventName) { mutableSetOf() }.add(campaignId)
        }
    }

    /** Drops the campaign; the id sets are replaced, not changed, as callers may be iterating them. */
    fun removeCampaign(campaignId: String) {
        campaignPaths.remove(campaignId)
        primaryEventCampaigns.replaceAll { _, ids -> (ids - campaignId).toMutableSet() }
        secondaryEventCampaigns.replaceAll { _, ids -> (ids - campaignId).toMutableSet() }
    }
}
