/*
 * Hands out one CampaignTaskStore, ModuleCacheManager and CampaignHandler per SDK instance id,
 * building each lazily on first request through CachedInstanceProvider.getOrPut. clearInstance
 * drops all three for an id, so the next request builds fresh objects.
 */
package trigger.campaign

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.model.SdkInstance
import com.moengage.trigger.evaluator.internal.models.CampaignModule
import repository.CampaignTaskStore
import storage.TriggerDataStore

internal object TriggerComponentProvider {

    private val repositoryCache = CachedInstanceProvider<CampaignTaskStore>()

    private val moduleCacheManagerCache = CachedInstanceProvider<ModuleCacheManager>()

    private val evaluatorCache = CachedInstanceProvider<CampaignHandler>()

    fun getCampaignEvaluator(
        context: Context,
        sdkInstance: SdkInstance,
        module: CampaignModule,
    ): CampaignHandler {
        // Keyed only by instance id. Once a handler exists, the module passed on later calls is
        // ignored, and the handler keeps the module from the first call.
        return evaluatorCache.getOrPut(sdkInstance.instanceMeta.instanceId) {
            CampaignHandler(context, sdkInstance, module)
        }
    }

    fun getModuleCacheManager(sdkInstance: SdkInstance): ModuleCacheManager {
        return moduleCacheManagerCache.getOrPut(sdkInstance.instanceMeta.instanceId) {
            ModuleCacheManager(sdkInstance)
        }
    }

    fun getTriggerRepository(context: Context, sdkInstance: SdkInstance): CampaignTaskStore {
        return repositoryCache.getOrPut(sdkInstance.instanceMeta.instanceId) {
            // The store wraps a TriggerDataStore built on the core data accessor for this
            // instance.
            CampaignTaskStore(
                sdkInstance,
                TriggerDataStore(context, CoreInternalHelper.getDataAccessor(context, sdkInstance), sdkInstance),
            )
        }
    }

    /**
     * Removes all three cached components together, so none outlives the others for the same
     * instance.
     */
    fun clearInstance(instanceId: String) {
        repositoryCache.removeInstance(instanceId)
        moduleCacheManagerCache.removeInstance(instanceId)
        evaluatorCache.removeInstance(instanceId)
    }
}
