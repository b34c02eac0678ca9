/*
 * Reads the match flags that CampaignPathBuilder's markNodes sets on the nodes, plus the stored
 * times, and turns them into one result. getEvaluationResult checks in order: campaign expiry,
 * then a matched primary node, then the secondary nodes, whose test depends on
 * isSecondaryPathExpired.
 */
package trigger.campaign

import app.campaign.trigger.CampaignPathInfo
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.currentMillis
import com.moengage.trigger.evaluator.internal.models.CampaignEvaluationResult
import com.moengage.trigger.evaluator.internal.models.EvaluationTriggerPoint
import com.moengage.trigger.evaluator.internal.models.EventType

/**
 * Tells whether a campaign's path is complete: a primary node matched and, when the path has
 * secondary nodes, a has-executed one matched within the wait time or a has-not-executed one
 * stayed unmatched until it ended.
 */
internal class CampaignEvaluator(private val sdkInstance: SdkInstance) {

    /**
     * A value of -1 in either time means no limit. For example, a primary event at 1,000 ms with
     * 5,000 ms allowed is expired from 6,000 ms on, because the test is >=.
     */
    fun isSecondaryPathExpired(campaignPathInfo: CampaignPathInfo): Boolean =
        campaignPathInfo.primaryEventTime != -1L && campaignPathInfo.allowedDurationForSecondaryCondition != -1L &&
            currentMillis() - campaignPathInfo.primaryEventTime >= campaignPathInfo.allowedDurationForSecondaryCondition

    fun getEvaluationResult(triggerPoint: EvaluationTriggerPoint, campaignPathInfo: CampaignPathInfo): CampaignEvaluationResult {
        sdkInstance.logger.log { "TriggerEvaluator_2.5.0_CampaignEvaluator getEvaluationResult() : $triggerPoint" }
        // Expiry is checked first, so an expired campaign fails even when its path is finished.
        if (campaignPathInfo.campaignExpiryTime < currentMillis()) return CampaignEvaluationResult.CAMPAIGN_EXPIRED
        val primaryNodes = campaignPathInfo.campaignPath.filter { it.hasNodeMatched }
        if (primaryNodes.isEmpty()) return CampaignEvaluationResult.PATH_NOT_COMPLETED
        val secondaryNodes = primaryNodes.flatMap { it.nextNodes }
        if (secondaryNodes.isEmpty()) return CampaignEvaluationResult.SUCCESS
        val expired = isSecondaryPathExpired(campaignPathInfo)
        // Before the wait ends, only a matched has-executed node completes the path. After it
        // ends, only a has-not-executed node that is still unmatched does.
        val completed = if (expired) {
            secondaryNodes.any { it.eventType == EventType.HAS_NOT_EXECUTED && !it.hasNodeMatched }
        } else {
            secondaryNodes.any { it.eventType == EventType.HAS_EXECUTED && it.hasNodeMatched }
        }
        return when {
            completed -> CampaignEvaluationResult.SUCCESS
            expired -> CampaignEvaluationResult.SECONDARY_PATH_EXPIRED
            else -> CampaignEvaluationResult.PATH_NOT_COMPLETED
        }
    }
}
