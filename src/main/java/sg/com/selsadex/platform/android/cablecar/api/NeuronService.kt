/*
 * Retrofit API that posts a NeuronSendRequest as JSON to a URL the caller supplies and decodes the
 * reply.
 */
package sg.com.selsadex.platform.android.cablecar.api

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

internal interface NeuronService {

    @Headers("Content-Type: application/json")
    @POST
    suspend fun send(@Url url: String, @Body request: NeuronSendRequest): NeuronSendResponse

}
