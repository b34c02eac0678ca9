package idpfclient

import sg.com.selsadex.platform.android.iap.api.idpf.IdpfService

/**
 * Builds the IDPF purchase service (verify and link) for a base URL.
 */
interface IdpfServiceClient {
    fun createService(baseUrl: String, withLogging: Boolean): IdpfService
}
