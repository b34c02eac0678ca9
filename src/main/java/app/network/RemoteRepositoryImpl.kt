/*
 * Implements CampaignsNetworkDataSource by logging each click sync and passing the request
 * unchanged to ApiManager.
 */
package app.network

import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.rest.NetworkResponse
import brilebex.payload.NetworkRequest

class RemoteRepositoryImpl(
    private val apiManager: ApiManager,
    private val sdkInstance: SdkInstance
) : CampaignsNetworkDataSource {

    private val logTag = "{CAMPAIGNS_CORE_1.6.0_}RemoteRepositoryImpl"
    /**
     * The getter reads sdkInstance.logger on every access instead of caching it.
     */
    private val sdkLog get() = sdkInstance.logger

    /**
     * Returns whatever ApiManager yields, including its failure response.
     */
    override fun syncBrileBexClick(request: NetworkRequest): NetworkResponse {
        sdkLog.log { "$logTag syncBrileBexClick(): " }
        return apiManager.syncBrileBexClicks(request)
    }
}
