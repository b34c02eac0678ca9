package lq

import sg.com.selsadex.platform.android.iap.api.baas.BaasService

/**
 * Builds the BaaS purchase verification service for a base URL.
 */
internal interface BaasServiceClient {
    fun createService(baseUrl: String, enableLogging: Boolean): BaasService
}
