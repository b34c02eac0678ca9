/*
 * Declares the mobile login endpoints as Retrofit suspend functions: login, logout, session
 * listing, session extension and JWT validation. Each returns a raw Response, so callers must
 * check the status code and read error bodies themselves. Only logout and the two extend calls
 * take an explicit Authorization value; the others get their headers from the OkHttp interceptors
 * that the client adds.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.idpf

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface IdpfApiService {

    @Headers(
        "Content-Type: application/json"
    )
    @POST("v1/mobile/login")
    suspend fun login(
        @Body loginRequest: IdpfLoginRequest
    ): Response<IdpfLoginResponse>

    @Headers(
        "Content-Type: application/json"
    )
    /**
     * The caller supplies the full Authorization header value.
     */
    @POST("v1/mobile/logout")
    suspend fun logout(
        @Header("Authorization") authorization: String,
        @Body logoutRequest: IdpfLogoutRequest
    ): Response<IdpfLogoutResponse>

    @GET("v1/mobile/listsession")
    @Headers(
        "Content-Type: application/json"
    )
    /**
     * Takes no arguments, so the identity of the session list comes only from interceptor-added
     * headers.
     */
    suspend fun checkDevice(): Response<IdpfCheckDeviceResponse>

    @POST("v1/mobile/extendwithpurge")
    @Headers(
        "Content-Type: application/json"
    )
    /**
     * Decodes into the same body type as login.
     */
    suspend fun extendWithPurge(
        @Header("Authorization") authorization: String,
        @Body extendWithPurgeRequest: IdpfExtendWithPurgeRequest
    ): Response<IdpfLoginResponse>

    @POST("v1/mobile/extendsession")
    @Headers(
        "Content-Type: application/json"
    )
    suspend fun extendSession(
        @Header("Authorization") authorization: String,
        @Body extendSessionRequest: IdpfExtendSessionRequest
    ): Response<IdpfLoginResponse>

    @GET("v1/mobile/jwt/validate")
    @Headers("accept: application/json")
    suspend fun validateJwtToken(): Response<IdpfValidateTokenResponse>
}
