package app.campaign.trigger

import com.moengage.core.internal.model.Event
import com.moengage.trigger.evaluator.internal.models.CampaignFailureReason

/**
 * A campaign module's listener for the results of its campaigns' trigger evaluation.
 */
interface CampaignEvaluationListener {

    /** The campaigns whose path completed, each with the primary event that started it. */
    fun onCampaignEvaluationSuccess(campaignIds: Map<String, Event>)

    fun onCampaignEvaluationFailed(failureReason: CampaignFailureReason, campaignIds: Set<String>)

    /** The campaigns whose trigger condition could not be evaluated for the event given. */
    fun onTriggerEvaluationFailed(campaignIds: Map<String, EnrichedEvent>)
}
