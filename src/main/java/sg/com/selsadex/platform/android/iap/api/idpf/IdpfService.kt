/*
 * Declares two suspending Retrofit POST calls, one verifying a Google purchase and one linking a
 * purchase, each sending a JSON body with Authorization and x-api-key headers.
 */
package sg.com.selsadex.platform.android.iap.api.idpf

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface IdpfService {
    /**
     * Returning Response means HTTP errors don't throw; callers check the status and a possibly
     * null body.
     */
    @Headers("Content-Type: application/json")
    @POST("v1/purchase/google/verify")
    suspend fun verifyPurchase(
        @Header("Authorization")
        jwtToken: String,
        @Header("x-api-key")
        apiKey: String,
        @Body
        request: IdpfVerifyPurchaseRequest,
    ): Response<IdpfVerifyPurchaseResponse>

    @Headers("Content-Type: application/json")
    @POST("v1/purchase/link")
    suspend fun linkPurchase(
        @Header("Authorization")
        jwtToken: String,
        @Header("x-api-key")
        apiKey: String,
        @Body
        request: IdpfLinkPurchaseRequest,
    ): Response<IdpfLinkPurchaseResponse>
}
