/*
 * Builds a Request with RequestBuilder and sends it through a chain of interceptors.
 * executeRequest puts CallServerInterceptor first and adds AuthorizationFailureInterceptor only
 * when the request's handlers hold an AuthenticationHandler under AUTHENTICATION_HANDLER. Each
 * RealChain holds its position, and proceed calls the interceptor at that position with a new
 * chain one step further on. The server call sets the response, and the end of the chain returns
 * it.
 */
package com.moengage.core.internal.rest

import android.net.Uri
import com.moengage.core.LogLevel
import com.moengage.core.internal.authorization.AUTHENTICATION_HANDLER
import com.moengage.core.internal.authorization.AuthenticationHandler
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.rest.interceptor.AuthorizationFailureInterceptor
import com.moengage.core.internal.rest.interceptor.Chain
import com.moengage.core.internal.rest.interceptor.Interceptor
import com.moengage.core.internal.rest.interceptor.RequestHandler
import kotlinx.serialization.json.JsonObject
import java.net.HttpURLConnection
import java.net.URL

/** One call to the SDK's backend. */
class Request(
    val uri: Uri,
    val requestType: RequestType,
    val headers: Map<String, String>,
    val body: JsonObject?,
    val encryptionKey: String?,
    val interceptorHandlers: Map<String, RequestHandler>,
)

/**
 * Collects headers and a body. build copies the headers with toMap, so later addHeader calls never
 * change a Request that was already built.
 */
class RequestBuilder(
    private val uri: Uri,
    private val requestType: RequestType,
    private val encryptionKey: String?,
    private val interceptorHandlers: Map<String, RequestHandler>,
) {
    private val headers = mutableMapOf<String, String>()
    private var body: JsonObject? = null

    /**
     * Setting the same key twice keeps only the last value.
     */
    fun addHeader(key: String, value: String) = apply { headers[key] = value }

    fun addHeaders(headers: Map<String, String>) = apply { this.headers.putAll(headers) }

    fun addBody(body: JsonObject) = apply { this.body = body }

    fun build() = Request(uri, requestType, headers.toMap(), body, encryptionKey, interceptorHandlers)
}

/** A call on its way through the interceptors: the request and, once the server answered, its response. */
internal class InterceptorRequest(val request: Request, val response: NetworkResponse? = null)

/** What the interceptors hand back: the call's response. */
internal class InterceptorResponse(val networkResponse: NetworkResponse)

/**
 * Sends a [Request] over HTTP: the body as JSON, a 2xx answer as [ResponseSuccess], any other
 * status as [ResponseFailure] with that status. The answer then passes the request's interceptors:
 * with an [AuthenticationHandler] among its handlers, the authorization failure interceptor.
 */
class RestClient(private val request: Request, private val sdkInstance: SdkInstance) {

    fun executeRequest(): NetworkResponse {
        val interceptors = listOfNotNull(
            CallServerInterceptor(),
            (request.interceptorHandlers[AUTHENTICATION_HANDLER] as? AuthenticationHandler)?.let { AuthorizationFailureInterceptor(it) },
        )
        // The first chain starts at index 0, and proceed hands the request to interceptor 0.
        return RealChain(interceptors, 0, InterceptorRequest(request)).proceed(InterceptorRequest(request)).networkResponse
    }

    private inner class RealChain(
        private val interceptors: List<Interceptor>,
        private val index: Int,
        private val request: InterceptorRequest,
    ) : Chain {
        override fun interceptorRequest(): InterceptorRequest = request

        /**
         * With two interceptors, chain 0 calls CallServerInterceptor with chain 1. That chain
         * calls AuthorizationFailureInterceptor with chain 2, whose index equals the list size of
         * 2, so chain 2 ends the walk.
         */
        override fun proceed(request: InterceptorRequest): InterceptorResponse =
            if (index == interceptors.size) {
                // A request that reaches the end without a response becomes ResponseFailure(-100,
                // "").
                InterceptorResponse(request.response ?: ResponseFailure(-100, ""))
            } else {
                interceptors[index].intercept(RealChain(interceptors, index + 1, request))
            }

        override fun debugLog(tag: String, message: String) = sdkInstance.logger.log(LogLevel.DEBUG) { "$tag $message" }
    }

    private inner class CallServerInterceptor : Interceptor {
        /**
         * Sends the request, then passes on a new InterceptorRequest that carries the answer, so
         * the interceptors after this one see the response.
         */
        override fun intercept(chain: Chain): InterceptorResponse =
            chain.interceptorRequest().request.let { chain.proceed(InterceptorRequest(it, send(it))) }
    }

    private fun send(request: Request): NetworkResponse {
        sdkInstance.logger.log { "Core_RestClient executeRequest() : ${request.requestType} ${request.uri}" }
        // Nothing here catches IO errors, so a failed connect or read throws out of
        // executeRequest.
        val connection = URL(request.uri.toString()).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.requestType.name
            // Ten seconds for the connect, and ten seconds for each read.
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            request.headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            request.body?.let { body ->
                connection.doOutput = true
                // This is set after the custom headers, so it replaces any Content-Type a caller
                // gave.
                connection.setRequestProperty("Content-Type", "application/json")
                // Kotlin's toByteArray encodes the JSON text as UTF-8.
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val code = connection.responseCode
            // HttpURLConnection keys the status line under null, and this filter drops that entry.
            val headers = connection.headerFields.filterKeys { it != null }
            return if (code in 200..299) {
                ResponseSuccess(connection.inputStream.bufferedReader().use { it.readText() }, headers)
            } else {
                // A missing error stream gives an empty message, so a 404 with no body gives
                // ResponseFailure(404, "").
                ResponseFailure(code, connection.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty(), headers)
            }
        } finally {
            // Runs on success and on exceptions alike, so the connection is always released.
            connection.disconnect()
        }
    }

    private companion object {
        /**
         * Milliseconds: 10_000 is ten seconds.
         */
        const val TIMEOUT_MILLIS = 10_000
    }
}
