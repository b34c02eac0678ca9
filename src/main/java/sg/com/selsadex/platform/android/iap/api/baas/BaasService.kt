/*
 * Declares the Retrofit endpoint that POSTs a JSON verification request with an API-key header. It
 * returns the raw Response, so callers check the status and body themselves.
 */
package sg.com.selsadex.platform.android.iap.api.baas

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface BaasService {
    @Headers("Content-Type: application/json")
    @POST("v2/swg/verifyinappandroid")
    suspend fun verifyPurchase(
        @Header("x-api-key") apiKey: String,
        @Body request: BaasVerifyPurchaseRequest
    ): Response<BaasVerifyPurchaseResponse>
}
