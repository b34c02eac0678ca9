/*
 * Maps the domain subscription requests onto their push API request types, one extension per
 * request, by copying fields positionally.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push.extensions

import sg.com.selsadex.platform.android.solririo.core.backend.api.push.GetSubscriptionApiRequest
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.UpdateSubscriptionApiRequest
import sg.com.selsadex.platform.android.solririo.core.backend.data.GetSubscriptionRequest
import sg.com.selsadex.platform.android.solririo.core.backend.data.UpdateSubscriptionRequest

/**
 * Arguments go by position, so the API constructor must take deviceId, tokens, topics.
 */
internal fun UpdateSubscriptionRequest.toPushApiRequest(): UpdateSubscriptionApiRequest =
    UpdateSubscriptionApiRequest(deviceId, tokens, topics)

/**
 * Positional copy of deviceId, platform and pub.
 */
internal fun GetSubscriptionRequest.toPushApiRequest(): GetSubscriptionApiRequest =
    GetSubscriptionApiRequest(deviceId, platform, pub)
