/*
 * Stand-in for the feature-management SDK's alias manager, request session and online batch job
 * (the SDK is not served by any registry, and its servers are not reached): requests are kept in
 * memory and answered with status 200.
 */
package app.tracking

import app.logging2.ApiRequest
import app.logging2.ApiResponse
import app.logging2.BatchQueue
import app.logging2.BatchSettings
import app.logging2.BatchUploader
import app.logging2.ServiceContainer
import org.json.JSONArray

/** Builds request parameters from the container's account and key. */
class AliasApi {
    fun buildBody(serviceContainer: ServiceContainer, extra: Map<String, Any?>): Map<String, Any?> =
        mapOf("a" to serviceContainer.accountId(), "env" to serviceContainer.sdkKey()) + extra
}

/** Keeps the user's aliases (a map keyed by alias id). */
class AliasIdentityManager(val serviceContainer: ServiceContainer) {
    val api = AliasApi()
    private var aliases: String = "[]"

    fun storedAliases(): Any? {
        val array = JSONArray(aliases)
        return (0 until array.length()).associate { array.getString(it) to true }
    }

    fun saveAliases(aliasList: String) {
        aliases = aliasList
    }
}

object AliasDefaults {
    fun load(timeoutMs: Int?, retries: Int?): Map<String, Any?> =
        mapOf("timeoutMs" to (timeoutMs ?: 10_000), "retries" to (retries ?: 0))
}

object SdkSession {
    /** Requests sent so far, in order. */
    val sent = mutableListOf<ApiRequest>()

    fun prepare() {}

    fun send(request: ApiRequest, serviceContainer: ServiceContainer): ApiResponse? {
        synchronized(sent) { sent.add(request) }
        return ApiResponse(200)
    }
}

/** Sends the queued online events once as one batch. */
class BatchProcessJob(settings: BatchSettings, queue: BatchQueue, serviceContainer: ServiceContainer) {
    init {
        val events = queue.drain()
        if (events.isNotEmpty()) {
            BatchUploader.upload(serviceContainer.accountId(), serviceContainer.sdkKey(), events, serviceContainer)
        }
    }
}
