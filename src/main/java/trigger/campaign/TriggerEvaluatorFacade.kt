/*
 * Entry points for the trigger evaluator. Each one resolves the per-instance components from
 * TriggerComponentProvider and forwards a single call. Listener registration goes to the
 * ModuleCacheManager, path reads go to the repository, and event, campaign and initialisation work
 * goes to the CampaignHandler. registerEvaluationListener creates the module entry that
 * ModuleCacheManager needs before its other methods stop throwing ModuleNotInitialisedException.
 */
package trigger.campaign

import android.content.Context
import app.campaign.trigger.CampaignEvaluationListener
import app.campaign.trigger.TriggerCampaignData
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.trigger.evaluator.internal.models.CampaignModule
import com.moengage.trigger.evaluator.internal.models.EvaluationTriggerPoint
import kotlinx.serialization.json.JsonObject

internal object TriggerEvaluatorFacade {

    fun registerEvaluationListener(
        sdkInstance: SdkInstance,
        module: CampaignModule,
        campaignEvaluationListener: CampaignEvaluationListener,
    ) {
        TriggerComponentProvider.getModuleCacheManager(sdkInstance).addModuleForCampaignEvaluation(
            module,
            campaignEvaluationListener,
        )
    }

    fun evaluateCampaigns(context: Context, sdkInstance: SdkInstance, module: CampaignModule) {
        // Only calls deleteAllCampaignPaths on the instance's handler. No evaluation call is made
        // here.
        TriggerComponentProvider.getCampaignEvaluator(context, sdkInstance, module).deleteAllCampaignPaths()
    }

    fun trackTriggerPoint(
        context: Context,
        sdkInstance: SdkInstance,
        campaignId: String,
        moduleName: String,
        evaluationTriggerPoint: EvaluationTriggerPoint,
    ) {
        // The module arrives as a name. valueOf throws IllegalArgumentException for a name that
        // matches no CampaignModule constant, before any handler is fetched or built.
        TriggerComponentProvider.getCampaignEvaluator(
            context,
            sdkInstance,
            CampaignModule.valueOf(moduleName),
        ).evaluateCampaign(campaignId, evaluationTriggerPoint)
    }

    fun getCampaignPathData(
        context: Context,
        sdkInstance: SdkInstance,
        module: CampaignModule,
        campaignId: String,
    ): JsonObject {
        // Reads the path from the repository, not from ModuleCacheManager's in-memory
        // campaignPaths.
        return TriggerComponentProvider.getTriggerRepository(context, sdkInstance).getCampaignPath(campaignId, module)
    }

    fun addEvent(
        context: Context,
        sdkInstance: SdkInstance,
        module: CampaignModule,
        event: Event,
    ) {
        TriggerComponentProvider.getCampaignEvaluator(context, sdkInstance, module).submitEventEvaluation(event)
    }

    fun evaluatePendingCampaigns(context: Context, sdkInstance: SdkInstance, module: CampaignModule) {
        // The module argument only takes effect if no handler has been built yet for this
        // instance.
        TriggerComponentProvider.getCampaignEvaluator(context, sdkInstance, module).submitModuleInitialisation()
    }

    fun addCampaigns(
        context: Context,
        sdkInstance: SdkInstance,
        module: CampaignModule,
        campaignsData: MutableList<TriggerCampaignData>,
    ) {
        TriggerComponentProvider.getCampaignEvaluator(context, sdkInstance, module).submitCampaignPathCreation(
            campaignsData,
        )
    }
}
