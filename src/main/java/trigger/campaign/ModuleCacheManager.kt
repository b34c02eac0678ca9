/*
 * Holds one ModuleCache per CampaignModule for a single SDK instance and routes every read, write
 * and listener notification through it. addModuleForCampaignEvaluation must run first for a
 * module: every other method looks the module up and throws ModuleNotInitialisedException when no
 * entry exists. The campaign paths, primary and secondary event indices, pending campaigns and
 * pending events all live inside that per-module cache. Several getters hand back the collections
 * held by the cache rather than building new ones, so callers and this class share the same state.
 */
package trigger.campaign

import app.campaign.trigger.CampaignEvaluationListener
import app.campaign.trigger.CampaignPathInfo
import app.campaign.trigger.EnrichedEvent
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.trigger.evaluator.internal.exceptions.ModuleNotInitialisedException
import com.moengage.trigger.evaluator.internal.models.CampaignFailureReason
import com.moengage.trigger.evaluator.internal.models.CampaignModule
import com.moengage.trigger.evaluator.internal.models.EvaluationTriggerPoint

internal class ModuleCacheManager(val sdkInstance: SdkInstance) {
    private val tag = "TriggerEvaluator_2.5.0_ModuleCacheManager"

    /**
     * Keyed by module. An entry is created or wholesale replaced only by
     * addModuleForCampaignEvaluation, and no method here removes one.
     */
    private val moduleCaches =
        mutableMapOf<CampaignModule, ModuleCache>()

    fun deleteCache(module: CampaignModule) {
        sdkInstance.logger.log {
            "$tag deleteCache() : module = $module"
        }

        // Clears every collection but keeps the ModuleCache entry and its listener. The module
        // therefore stays registered, and later calls succeed instead of throwing.
        moduleCaches[module]?.apply {
            primaryEventCampaigns.clear()
            secondaryEventCampaigns.clear()
            campaignPaths.clear()
            pendingCampaigns.clear()
            pendingEvents.clear()
            // After a reset, isEvaluationPathAvailable reports false until
            // updateEvaluationPathAvailableStatus sets the flag again.
            isEvaluationPathAvailable = false
        } ?: throw ModuleNotInitialisedException()
    }

    fun getCampaignPaths(module: CampaignModule): MutableMap<String, CampaignPathInfo> {
        sdkInstance.logger.log {
            "$tag getCampaignPath() : module = $module"
        }
        // Returns the campaignPaths map held by the module's cache, typed as mutable, not a newly
        // built map.
        return moduleCaches[module]?.campaignPaths ?: throw ModuleNotInitialisedException()
    }

    fun getCampaignPath(
        module: CampaignModule,
        campaignId: String,
    ): CampaignPathInfo? {
        sdkInstance.logger.log {
            "$tag getCampaignPath() : module = $module, campaignId = $campaignId"
        }
        val moduleCache = moduleCaches[module] ?: throw ModuleNotInitialisedException()
        // Null here means the module is registered but has no path for this id. An unregistered
        // module throws instead.
        return moduleCache.campaignPaths[campaignId]
    }

    fun getCampaignsForPrimaryEvent(
        module: CampaignModule,
        eventName: String,
    ): Set<String> {
        sdkInstance.logger.log {
            "$tag getCampaignsForPrimaryEvent() : module = $module, event = $eventName"
        }
        val moduleCache = moduleCaches[module] ?: throw ModuleNotInitialisedException()
        // An event name with no indexed campaigns yields an empty set rather than null, so callers
        // can iterate the result directly.
        return moduleCache.primaryEventCampaigns[eventName] ?: emptySet()
    }

    fun getCampaignsForSecondaryEvent(
        module: CampaignModule,
        eventName: String,
    ): Set<String> {
        sdkInstance.logger.log {
            "$tag getCampaignsForSecondaryEvent() : module = $module, event = $eventName"
        }
        val moduleCache = moduleCaches[module] ?: throw ModuleNotInitialisedException()
        // Same fallback as the primary index: an unknown event gives an empty set.
        return moduleCache.secondaryEventCampaigns[eventName] ?: emptySet()
    }

    fun getPendingCampaigns(
        module: CampaignModule,
    ): MutableMap<String, EvaluationTriggerPoint> {
        sdkInstance.logger.log {
            "$tag getPendingCampaigns() : module = $module"
        }
        return moduleCaches[module]?.pendingCampaigns ?: throw ModuleNotInitialisedException()
    }

    fun getPendingEvents(
        module: CampaignModule,
    ): MutableSet<Event> {
        sdkInstance.logger.log {
            "$tag getPendingEvents() :"
        }
        return moduleCaches[module]?.pendingEvents ?: throw ModuleNotInitialisedException()
    }

    fun isEvaluationPathAvailable(module: CampaignModule): Boolean {
        sdkInstance.logger.log {
            "$tag isEvaluationPathAvailable() : module = $module"
        }
        // For an unregistered module this throws rather than answering false.
        return moduleCaches[module]?.isEvaluationPathAvailable ?: throw ModuleNotInitialisedException()
    }

    fun notifyCampaignEvaluationFailed(
        module: CampaignModule,
        failureReason: CampaignFailureReason,
        campaignIds: Set<String>,
    ) {
        sdkInstance.logger.log {
            "$tag notifyCampaignEvaluationFailed() : module = $module, failureReason = " +
                "$failureReason, campaignIds = $campaignIds"
        }

        // The callback goes to the listener registered for this module in
        // addModuleForCampaignEvaluation.
        moduleCaches[module]?.apply {
            campaignEvaluationListener.onCampaignEvaluationFailed(failureReason, campaignIds)
        } ?: throw ModuleNotInitialisedException()
    }

    fun notifyCampaignEvaluationSuccess(
        module: CampaignModule,
        campaignIds: Map<String, Event>,
    ) {
        sdkInstance.logger.log {
            "$tag notifyCampaignEvaluationSuccess() : module = $module, campaignIds = $campaignIds"
        }

        moduleCaches[module]?.apply {
            campaignEvaluationListener.onCampaignEvaluationSuccess(campaignIds)
        } ?: throw ModuleNotInitialisedException()
    }

    fun notifyTriggerEvaluationFailed(
        module: CampaignModule,
        campaignIds: Map<String, EnrichedEvent>,
    ) {
        sdkInstance.logger.log {
            "$tag notifyTriggerEvaluationFailed() : module = $module, campaignIds = $campaignIds"
        }

        moduleCaches[module]?.apply {
            campaignEvaluationListener.onTriggerEvaluationFailed(campaignIds)
        } ?: throw ModuleNotInitialisedException()
    }

    fun removeCampaignFromCache(
        module: CampaignModule,
        campaignId: String,
    ) {
        sdkInstance.logger.log {
            "$tag removeCampaignFromCache() : module = $module, campaignId = $campaignId"
        }

        // Delegates to ModuleCache.removeCampaign, whose effect on each collection is defined
        // there.
        moduleCaches[module]?.apply {
            removeCampaign(campaignId)
        } ?: throw ModuleNotInitialisedException()
    }

    fun removePendingCache(module: CampaignModule) {
        sdkInstance.logger.log {
            "$tag removePendingCache() : module = $module"
        }

        // Unlike deleteCache, this leaves the paths, event indices and availability flag
        // untouched.
        moduleCaches[module]?.apply {
            pendingCampaigns.clear()
            pendingEvents.clear()
        } ?: throw ModuleNotInitialisedException()
    }

    fun updateEvaluationPathAvailableStatus(
        module: CampaignModule,
        isPathAvailable: Boolean,
    ) {
        sdkInstance.logger.log {
            "$tag updateEvaluationPathAvailableStatus() : module = $module, isPathAvailable = $isPathAvailable"
        }

        moduleCaches[module]?.apply {
            isEvaluationPathAvailable = isPathAvailable
        } ?: throw ModuleNotInitialisedException()
    }

    fun addCacheForCampaignPath(campaignPathInfo: CampaignPathInfo) {
        sdkInstance.logger.log {
            "$tag addCacheForCampaignPath() : ${campaignPathInfo.campaignId}"
        }

        // The module is taken from the path info itself, so the path is cached under whatever
        // module it declares.
        moduleCaches[campaignPathInfo.campaignModule]?.apply {
            addCampaignPath(campaignPathInfo)
        } ?: throw ModuleNotInitialisedException()
    }

    fun addCampaignToPendingCampaigns(
        module: CampaignModule,
        campaignId: String,
        triggerPoint: EvaluationTriggerPoint,
    ) {
        sdkInstance.logger.log {
            "$tag addCampaignToPendingCampaigns() : module = $module, campaignId = $campaignId, triggerPoint = $triggerPoint"
        }

        val moduleCache = moduleCaches[module] ?: throw ModuleNotInitialisedException()
        // Keyed by campaign id, so adding the same campaign again overwrites its trigger point and
        // keeps only the latest one.
        moduleCache.pendingCampaigns[campaignId] = triggerPoint
    }

    fun addEventToPendingEvents(
        module: CampaignModule,
        event: Event,
    ) {
        sdkInstance.logger.log {
            "$tag addEventToPendingEvents() : module = $module, event = $event"
        }

        // Set.add returns false for an event already present (by equals), which is non-null and so
        // does not throw. The throw happens only when the module has no cache.
        moduleCaches[module]?.pendingEvents?.add(event)
            ?: throw ModuleNotInitialisedException()
    }

    fun addModuleForCampaignEvaluation(
        module: CampaignModule,
        campaignEvaluationListener: CampaignEvaluationListener,
    ) {
        sdkInstance.logger.log {
            "$tag addModuleForCampaignEvaluation() : module = $module"
        }

        // Registering a module again replaces its ModuleCache, which drops its paths, pending
        // entries and previous listener.
        moduleCaches[module] = ModuleCache(
            sdkInstance,
            campaignEvaluationListener,
        )
    }
}
