/*
 * Carries a campaign's id, its trigger definition as JSON, and its expiry time.
 */
package app.campaign.trigger

import org.json.JSONObject

data class TriggerCampaignData(
    val campaignId: String,
    val triggerJson: JSONObject,
    val expiryTime: Long
)
