/*
 * Retrofit interface for reading and changing a device's push topic subscriptions for one
 * publication. Both suspend calls POST to a path holding the publication and send platform, SDK
 * version and app version as query parameters. The details travel in a request body. Each call
 * returns a Retrofit Response, so callers check the HTTP status themselves instead of getting an
 * exception on error codes.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import sg.com.selsadex.platform.android.solririo.core.backend.api.push.GetSubscriptionApiRequest
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.PushApiResponse
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.PushApiTopicsResponse
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.UpdateSubscriptionApiRequest

internal interface PushApiService {
    /**
     * Reading topics still uses POST, so the device id travels in the body, not the URL.
     */
    @POST("/v2/push/gettopics/{publication}")
    suspend fun getSubscribedTopics(
        @Path("publication") publication: String,
        @Query("platform") platform: String,
        @Query("sdk-version") sdkVersion: String,
        @Query("app-version") appVersion: String,
        @Body request: GetSubscriptionApiRequest,
    ): Response<PushApiTopicsResponse>

    /**
     * Answers with a plain PushApiResponse, not the topic list, so callers must call
     * getSubscribedTopics again to see the new state.
     */
    @POST("/v2/push/updatetopics/{publication}")
    suspend fun updateSubscribedTopics(
        @Path("publication") publication: String,
        @Query("platform") platform: String,
        @Query("sdk-version") sdkVersion: String,
        @Query("app-version") appVersion: String,
        @Body request: UpdateSubscriptionApiRequest,
    ): Response<PushApiResponse>
}
