/*
 * Abstracts how a BaasApiService is obtained, keyed by client type, with DEFAULT when omitted.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import sg.com.selsadex.platform.android.mysph.login.backend.api.ClientType

interface BaasApiServiceClient {
    fun getOrCreateService(clientType: ClientType = ClientType.DEFAULT): BaasApiService
}
