/*
 * Adapts the push handler contract onto PushApiService, holding no state beyond the injected
 * service. Each method follows the same order: it maps the domain request with toPushApiRequest
 * and calls the matching service method. That call gets the publication, the request's platform,
 * SDK version and app version as separate arguments, plus the mapped body. The service result is
 * then mapped back with toTopicsResponse or toPushResponse.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push

import sg.com.selsadex.platform.android.solririo.core.backend.api.PushApiService
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.extensions.toPushApiRequest
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.extensions.toPushResponse
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.extensions.toTopicsResponse
import sg.com.selsadex.platform.android.solririo.core.backend.data.GetSubscriptionRequest
import sg.com.selsadex.platform.android.solririo.core.backend.data.PushResponse
import sg.com.selsadex.platform.android.solririo.core.backend.data.TopicsResponse
import sg.com.selsadex.platform.android.solririo.core.backend.data.UpdateSubscriptionRequest

internal class PushApiHandlerImpl(private val apiService: PushApiService) : PushApiHandler {

    override suspend fun getSubscribedTopics(
        publication: String,
        request: GetSubscriptionRequest
    ): TopicsResponse {
        // The same request also supplies the platform and version arguments passed below, so the
        // body and those arguments come from one source.
        val pushApiRequest = request.toPushApiRequest()
        // Platform goes through Kotlin's locale-independent lowercase(), so "Android" is sent as
        // "android"; sdkVersion and appVersion pass through unchanged.
        return apiService.getSubscribedTopics(
            publication,
            request.platform.lowercase(),
            request.sdkVersion,
            request.appVersion,
            pushApiRequest
        ).toTopicsResponse()
    }

    override suspend fun updateSubscribedTopics(
        publication: String,
        request: UpdateSubscriptionRequest
    ): PushResponse {
        val pushApiRequest = request.toPushApiRequest()
        return apiService.updateSubscribedTopics(
            publication,
            request.platform.lowercase(),
            request.sdkVersion,
            request.appVersion,
            pushApiRequest
        ).toPushResponse()
    }
}
