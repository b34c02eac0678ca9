package com.moengage.trigger.evaluator.internal.models

/**
 * The SDK module whose campaigns a trigger path belongs to.
 */
enum class CampaignModule {
    IN_APP,
}
