/*
 * Handles click records for one SDK instance: it stores them locally, reads them back in batches,
 * sends them to the server and updates stored ones. The class is itself both a local and a network
 * data source, because it hands those interface calls on to the two sources it is built with. Its
 * own methods add logging, mapping between click meta and entity, and an operational check before
 * inserting or syncing. Instances come only from the Factory, which caches one per instance id
 * until removeInstance drops it.
 */
package campaigns.core

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.model.AppMeta
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.rest.NetworkResponse
import com.moengage.core.internal.state.isOperational
import app.network.ApiManager
import app.network.CampaignsNetworkDataSource
import app.network.RemoteRepositoryImpl
import campaigns.core.local.CampaignsLocalDataSource
import campaigns.core.local.CampaignsLocalDataSourceImpl
import brilebex.mapper.BrileBexClickMapper
import brilebex.mapper.BrileBexClickRequestBuilder
import brilebex.payload.BrileBexClickMeta

/**
 * Interface delegation means unqualified calls in this class, such as insertClick,
 * getBrileBexClicks, updateClick and getBaseRequest, go to whichever of the two sources declares
 * them.
 */
class CampaignsCoreRepository private constructor(
    private val networkDataSource: CampaignsNetworkDataSource,
    private val localDataSource: CampaignsLocalDataSource,
    private val sdkInstance: SdkInstance,
) :
    CampaignsLocalDataSource by localDataSource,
    CampaignsNetworkDataSource by networkDataSource  {

    private val tag = "CAMPAIGNS_CORE_1.6.0_CampaignsCoreRepository"

    /**
     * Returns insertClick's Long result for the mapped entity, and throws before anything is
     * written when the SDK instance is not operational.
     */
    fun addBrileBexClick2(brileBexClickMeta: BrileBexClickMeta): Long {
        sdkInstance.logger.log {
            "$tag addBrileBexClick(): $brileBexClickMeta"
        }
        if (!sdkInstance.isOperational()) {
            throw NetworkRequestDisabledException("Account/SDK disabled.")
        }
        return insertClick(BrileBexClickMapper().toEntity(brileBexClickMeta))
    }

    fun getBrileBexClickList(batchSize: Int): List<BrileBexClickMeta> {
        sdkInstance.logger.log {
            "$tag getBrileBexClick(): $batchSize"
        }
        val mapper = BrileBexClickMapper()
        // batchSize goes to the local source unchanged; each stored entity is mapped back to
        // BrileBexClickMeta.
        return getBrileBexClicks(batchSize)
            .map { mapper.toBrileBexClickMeta(it) }
    }

    /**
     * The request combines the base request, the click, the app meta, and the current user id and
     * device id read from the local source, and then goes out through the network source.
     */
    fun syncBrileBexClick2(
        brileBexClickMeta: BrileBexClickMeta,
        appMeta: AppMeta,
    ): NetworkResponse {
        sdkInstance.logger.log {
            "$tag syncBrileBexClick(): $brileBexClickMeta"
        }
        // The check comes before the request is built, so a disabled instance reads no ids and
        // sends nothing.
        if (!sdkInstance.isOperational()) {
            throw NetworkRequestDisabledException("Account/SDK disabled.")
        }
        val request = BrileBexClickRequestBuilder(sdkInstance).build(
            baseRequest = getBaseRequest(),
            brileBexClickMeta = brileBexClickMeta,
            appMeta = appMeta,
            currentUserId = localDataSource.getCurrentUserId(),
            deviceIdentifier = localDataSource.getDeviceUniqueId()
        )
        return networkDataSource.syncBrileBexClick(request)
    }

    /**
     * Unlike add and sync, this runs without the isOperational check, and returns updateClick's
     * Int result.
     */
    fun updateBrileBexClick2(brileBexClickMeta: BrileBexClickMeta): Int {
        sdkInstance.logger.log {
            "$tag updateBrileBexClick(): $brileBexClickMeta"
        }
        return updateClick(BrileBexClickMapper().toEntity(brileBexClickMeta))
    }

    companion object Factory {
        private val instanceCache = CachedInstanceProvider<CampaignsCoreRepository>()

        /**
         * Repositories are cached by instanceMeta.instanceId, and create
         * runs when none is cached for that id.
         */
        fun getInstance(
            sdkInstance: SdkInstance,
            context: Context,
        ): CampaignsCoreRepository {
            // The create lambda runs only on a cache miss, so a later call with the same instance
            // id returns the cached repository and ignores the context passed.
            return instanceCache.getOrPut(sdkInstance.instanceMeta.instanceId) {
                create(context, sdkInstance)
            }
        }

        /**
         * The interceptor request handlers are passed into ApiManager, which backs the remote
         * repository used as the network source.
         */
        private fun create(context: Context, sdkInstance: SdkInstance): CampaignsCoreRepository {
            // Network data source
            val requestHandlers =
                CoreInternalHelper.getInterceptorRequestHandlers(context, sdkInstance)
            val remoteRepository =
                RemoteRepositoryImpl(ApiManager(sdkInstance, requestHandlers), sdkInstance)

            // Local data source
            val dataAccessor = CoreInternalHelper.getDataAccessor(context, sdkInstance)
            val localDataSource =
                CampaignsLocalDataSourceImpl(context, dataAccessor, sdkInstance)

            return CampaignsCoreRepository(remoteRepository, localDataSource, sdkInstance)
        }

        /**
         * This removes the current Repository instance from memory.
         */
        fun removeInstance(instanceId: String) {
            // After removal, the next getInstance for this id builds a new repository through
            // create.
            instanceCache.removeInstance(instanceId)
        }

    }
}
