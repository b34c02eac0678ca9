package app.network

import brilebex.payload.NetworkRequest
import com.moengage.core.internal.rest.NetworkResponse

/** The campaigns-core module's calls to the backend. */
interface CampaignsNetworkDataSource {
    fun syncBrileBexClick(request: NetworkRequest): NetworkResponse
}
