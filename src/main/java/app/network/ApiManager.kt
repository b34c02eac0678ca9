/*
 * Sends a click-tracking payload as a POST to the v1/sdk/track/click path under the SDK base URI.
 * The request builder is created from the SdkInstance, the request's encryption key and the
 * interceptor handlers supplied at construction. It then receives the serialized payload as its
 * body and the request's headers before RestClient executes it. Any Throwable raised along the way
 * is logged and turned into a ResponseFailure, so callers get a NetworkResponse back instead of an
 * exception.
 */
package app.network

import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.rest.NetworkResponse
import com.moengage.core.internal.rest.RequestType
import com.moengage.core.internal.rest.ResponseFailure
import com.moengage.core.internal.rest.RestClient
import com.moengage.core.internal.rest.interceptor.RequestHandler
import com.moengage.core.internal.utils.getBaseRequestBuilder
import com.moengage.core.internal.utils.getBaseUriBuilder
import com.moengage.core.internal.utils.getDefaultJsonSerializer
import kotlinx.serialization.json.JsonObject
import brilebex.payload.NetworkRequest
import brilebex.payload.UniversalClickTrackPayload

/**
 * The interceptor handlers are kept as given and passed to each request built here.
 */
class ApiManager(
    private val sdkInstance: SdkInstance,
    private val interceptorRequestHandlers: Map<String, RequestHandler>,
) {

    private val logTag = "CAMPAIGNS_CORE_1.6.0_ApiManager"

    /**
     * Sync Universal Link Click to MoEngage.
     */
    fun syncBrileBexClicks(baseRequest: NetworkRequest): NetworkResponse {
        return try {
            sdkInstance.logger.log { "$logTag syncBrileBexClicks(): " }

            // 1. Prepare the request URL - base url + /v1/sdk/track/click
            val baseUri = getBaseUriBuilder(sdkInstance)
                .appendEncodedPath("v1/sdk/track/click")
                .build()

            // 2. Create request object using the base request -> baseUrl, request type, sdkInstance, encryption key, interceptors
            val requestBuilder = getBaseRequestBuilder(
                uri = baseUri,
                requestType = RequestType.POST,
                sdkInstance = sdkInstance,
                encryptionKey = baseRequest.networkDataEncryptionKey,
                interceptorHandlers = interceptorRequestHandlers,
                false,
            )

            // 3. Create request Payload:
            val requestPayload = baseRequest.payload()
            // The cast assumes the payload encodes to a JSON object; any other element throws
            // ClassCastException, which the catch block turns into a failure response.
            val requestPayloadJson = getDefaultJsonSerializer().encodeToJsonElement(UniversalClickTrackPayload.serializer(), requestPayload) as JsonObject
            requestBuilder.addBody(requestPayloadJson)

            // 4. Add headers
            requestBuilder.addHeaders(baseRequest.headers)

            // 5. Execute the request
            val response = RestClient(requestBuilder.build(), sdkInstance).executeRequest()
            response
        } catch (t: Throwable) {
            // Catching Throwable rather than Exception also traps Errors, so nothing escapes to
            // the caller.
            sdkInstance.logger.log(1, t) { "$logTag syncBrileBexClicks(): " }
            val failedResponse = ResponseFailure(-100, "")
            failedResponse
        }
    }
}
