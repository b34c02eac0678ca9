package com.moengage.trigger.evaluator.internal.models

/**
 * Why a campaign's evaluation failed, as told to the module's listener.
 */
enum class CampaignFailureReason {
    SECONDARY_PATH_TIME_EXPIRED,
    CAMPAIGN_EXPIRED,
}
