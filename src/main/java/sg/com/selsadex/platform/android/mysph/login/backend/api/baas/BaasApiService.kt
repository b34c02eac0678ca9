/*
 * Declares the BaaS login backend's endpoints as Retrofit suspend functions. Each returns a
 * Retrofit Response, so HTTP error statuses come back as values to inspect rather than as
 * exceptions, while network failures still throw. Paths are relative and resolve against the base
 * URL set in BaasApiServiceClientImpl.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface BaasApiService {

    @Headers("Content-Type: application/json")
    @POST("v2/oauth/mysph/login")
    suspend fun login(@Body loginRequest: BaasLoginRequest): Response<BaasLoginResponse>

    /**
     * checkDevice and validateJwtToken take no Authorization argument, so any headers they need
     * beyond the static ones come from the interceptors of the client that built this service.
     */
    @GET("v2/oauth/mysph/checkdevice")
    @Headers("Content-Type: application/json")
    suspend fun checkDevice(): Response<BaasCheckDeviceResponse>

    @Headers("Content-Type: application/json")
    @POST("v2/oauth/mysph/logout")
    suspend fun logout(
        @Header("Authorization") authorization: String,
        @Body logoutRequest: BaasLogoutRequest
    ): Response<BaasLogoutResponse>

    @Headers("Content-Type: application/json")
    @POST("v2/oauth/mysph/extendsession")
    suspend fun extendSession(
        @Header("Authorization") authorization: String,
        @Body extendSessionRequest: BaasExtendSessionRequest
    ): Response<BaasLoginResponse>

    @Headers("Content-Type: application/json")
    @POST("v2/oauth/mysph/extendwithpurge")
    suspend fun extendWithPurge(
        @Header("Authorization") authorization: String,
        @Body extendWithPurgeRequest: BaasExtendWithPurgeRequest
    ): Response<BaasLoginResponse>

    @GET("v2/jwt/validate")
    @Headers("accept: application/json")
    suspend fun validateJwtToken(): Response<BaasValidateTokenResponse>
}
