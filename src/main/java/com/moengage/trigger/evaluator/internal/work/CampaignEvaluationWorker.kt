package com.moengage.trigger.evaluator.internal.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.trigger.evaluator.internal.models.EvaluationTriggerPoint
import trigger.campaign.TriggerEvaluatorFacade

/**
 * Runs when a campaign's secondary wait time ends and evaluates that campaign's path on the SDK
 * instance it was scheduled for.
 */
class CampaignEvaluationWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val campaignId = inputData.getString("campaign_id") ?: return Result.failure()
        val module = inputData.getString("campaign_module") ?: return Result.failure()
        val sdkInstance = SdkInstanceManager.defaultInstance
            ?.takeIf { it.instanceMeta.instanceId == inputData.getString("moe_app_id") } ?: return Result.failure()
        TriggerEvaluatorFacade.trackTriggerPoint(applicationContext, sdkInstance, campaignId, module, EvaluationTriggerPoint.SCHEDULED_JOB)
        return Result.success()
    }
}
