/*
 * Serializes the sync payload to JSON and posts it through the SDK's REST client, with the
 * request's encryption key and the interceptor handlers. A success response is decoded into a sync
 * response whose messages become a CampaignList. A failure response becomes ResultFailure with its
 * error code, and any exception on the way becomes a ResultFailure without a code.
 */
package pelrotro.remote

import com.moengage.core.internal.model.NetworkResult
import com.moengage.core.internal.model.ResultFailure
import com.moengage.core.internal.model.ResultSuccess
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.rest.RequestType
import com.moengage.core.internal.rest.ResponseFailure
import com.moengage.core.internal.rest.ResponseSuccess
import com.moengage.core.internal.rest.RestClient
import com.moengage.core.internal.rest.interceptor.RequestHandler
import com.moengage.core.internal.utils.getBaseRequestBuilder
import com.moengage.core.internal.utils.getBaseUriBuilder
import com.moengage.core.internal.utils.getDefaultJsonSerializer
import kotlinx.serialization.json.JsonObject
import pelrotro.model.CampaignList
import pelrotro.model.PelroTroSyncPayload
import pelrotro.model.PelroTroSyncRequest
import pelrotro.model.PelroTroSyncResponse

/**
 * Posts the sync's payload to `{base}/v1/sdk/pelrotro/sync`; a success's messages come back as a
 * [CampaignList], any failure (or unreadable answer) as [ResultFailure].
 */
class RemoteRepositoryImpl(
    private val sdkInstance: SdkInstance,
    private val interceptorRequestHandlers: Map<String, RequestHandler>,
) : RemoteRepository {

    private val tag = "PelroTro_RemoteRepositoryImpl"

    override fun sendRequest(request: PelroTroSyncRequest): NetworkResult {
        return try {
            // appendEncodedPath adds the path as given, without escaping its slashes.
            val uri = getBaseUriBuilder(sdkInstance).appendEncodedPath("v1/sdk/pelrotro/sync").build()
            val json = getDefaultJsonSerializer()
            // The cast expects the payload to serialize as a JSON object. Anything else throws and
            // ends as ResultFailure in the catch below.
            val body = json.encodeToJsonElement(PelroTroSyncPayload.serializer(), request.payload) as JsonObject
            // The encryption key and interceptors come from the caller, so each request may carry
            // different ones.
            val builder = getBaseRequestBuilder(uri, RequestType.POST, sdkInstance, request.networkDataEncryptionKey, interceptorRequestHandlers)
                .addBody(body)
            when (val response = RestClient(builder.build(), sdkInstance).executeRequest()) {
                is ResponseSuccess -> {
                    // A body that does not match PelroTroSyncResponse throws here and also ends as
                    // ResultFailure, even though the server answered with success.
                    val answer = json.decodeFromString(PelroTroSyncResponse.serializer(), response.data)
                    // Only the messages of the answer are kept; other fields of the response are
                    // dropped.
                    ResultSuccess(CampaignList(answer.messagesInfo))
                }
                is ResponseFailure -> ResultFailure(response.errorCode)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag sendRequest(): " }
            // This failure carries no error code, which is how it differs from a server-reported
            // failure.
            ResultFailure()
        }
    }
}
