package com.moengage.trigger.evaluator.internal.models

/**
 * The outcome of evaluating one campaign path.
 */
enum class CampaignEvaluationResult {
    SUCCESS,
    SECONDARY_PATH_EXPIRED,
    PATH_NOT_COMPLETED,
    CAMPAIGN_EXPIRED,
}
