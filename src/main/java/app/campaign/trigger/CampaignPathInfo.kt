/*
 * Tracks one campaign's event path and timing; primaryEventTime and
 * allowedDurationForSecondaryCondition default to -1 and lastPerformedPrimaryEvent to null.
 */
package app.campaign.trigger

import com.moengage.core.internal.model.Event
import com.moengage.trigger.evaluator.internal.models.CampaignModule

data class CampaignPathInfo(
    val campaignModule: CampaignModule,
    val campaignId: String,
    var campaignExpiryTime: Long,
    val campaignPath: Set<EventNode>,
    var primaryEventTime: Long = -1,
    val allowedDurationForSecondaryCondition: Long = -1,
    var lastPerformedPrimaryEvent: Event? = null
)
