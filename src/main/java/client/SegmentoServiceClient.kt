package client

import sg.com.selsadex.platform.android.cablecar.segmento.api.SegmentoService

/**
 * Builds the Segmento service for one user, signing its requests with the signing key.
 */
internal interface SegmentoServiceClient {
    fun createService(baseUrl: String, signingKey: String, userId: String, logging: Boolean): SegmentoService
}
