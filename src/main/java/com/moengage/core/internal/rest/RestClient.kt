package com.moengage.core.internal.rest

import android.net.Uri
import com.moengage.core.internal.model.SdkInstance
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

class RequestBuilder(
    private val uri: Uri,
    private val requestType: RequestType,
    private val encryptionKey: String?,
    private val interceptorHandlers: Map<String, RequestHandler>,
) {
    private val headers = mutableMapOf<String, String>()
    private var body: JsonObject? = null

    fun addHeader(key: String, value: String) = apply { headers[key] = value }

    fun addHeaders(headers: Map<String, String>) = apply { this.headers.putAll(headers) }

    fun addBody(body: JsonObject) = apply { this.body = body }

    fun build() = Request(uri, requestType, headers.toMap(), body, encryptionKey, interceptorHandlers)
}

/**
 * Sends a [Request] over HTTP: the body as JSON, a 2xx answer as [ResponseSuccess], any other
 * status as [ResponseFailure] with that status.
 */
class RestClient(private val request: Request, private val sdkInstance: SdkInstance) {

    fun executeRequest(): NetworkResponse {
        sdkInstance.logger.log { "Core_RestClient executeRequest() : ${request.requestType} ${request.uri}" }
        val connection = URL(request.uri.toString()).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.requestType.name
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            request.headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            request.body?.let { body ->
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val code = connection.responseCode
            val headers = connection.headerFields.filterKeys { it != null }
            return if (code in 200..299) {
                ResponseSuccess(connection.inputStream.bufferedReader().use { it.readText() }, headers)
            } else {
                ResponseFailure(code, connection.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty(), headers)
            }
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        const val TIMEOUT_MILLIS = 10_000
    }
}
