/*
 * Declares the suspend contract for reading and replacing a publication's push topic
 * subscriptions, with the publication passed apart from the request object.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push

import sg.com.selsadex.platform.android.solririo.core.backend.data.GetSubscriptionRequest
import sg.com.selsadex.platform.android.solririo.core.backend.data.PushResponse
import sg.com.selsadex.platform.android.solririo.core.backend.data.TopicsResponse
import sg.com.selsadex.platform.android.solririo.core.backend.data.UpdateSubscriptionRequest

internal interface PushApiHandler {
    suspend fun getSubscribedTopics(
        publication: String,
        request: GetSubscriptionRequest
    ): TopicsResponse

    /**
     * Unlike the read call, this returns a PushResponse rather than a TopicsResponse.
     */
    suspend fun updateSubscribedTopics(
        publication: String,
        request: UpdateSubscriptionRequest
    ): PushResponse
}
