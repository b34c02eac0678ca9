package trigger.model

import com.moengage.core.internal.model.Event
import com.moengage.trigger.evaluator.internal.models.CampaignModule
import org.json.JSONObject

/**
 * This class is used to store the campaign details with the operation details and time.
 */
internal data class TriggerCampaignEntity(
        val campaignId: String,
        val campaignModule: CampaignModule,
        val campaignPath: JSONObject,
        val primaryEventTime: Long,
        val campaignExpiryTime: Long,
        val allowedDurationForSecondaryCondition: Long,
        var lastPerformedPrimaryEvent: Event?
)
