package com.welredor.android

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.ps.bt.R
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welredor.android.engine.StateSyncEngine
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.logging.Logger
import com.welredor.android.rhinoengine.NativeStateSyncEngine
import com.welredor.queryengine.queries.QueryStates
import io.reactivex.schedulers.Schedulers

/**
 * The Welredor client of one workspace: page views ([trackPage]) and the user's identity
 * ([setIdentity]) are sent, one at a time in order, as events to the backend at the base URL
 * setting `welredor_base_url`, each with the part of the user's query states the backend has not
 * had yet. Every event also goes to the query engine ([NativeStateSyncEngine]). The backend's
 * answer may carry the project's query definition (`definition`, which starts the engine over the
 * events so far), the first-party segments the user is in (`cohorts`) and the other devices'
 * query states (`state`). The engine's cohorts are kept in [cohorts] for ad targeting. A failed
 * send is logged and dropped.
 */
class Welredor @JvmOverloads constructor(
    context: Context,
    val workspaceId: UUID,
    private val apiKey: UUID,
    private val aliasProviders: List<AliasProvider> = emptyList(),
    baseUrl: String = baseUrlOverride ?: context.getString(R.string.welredor_base_url),
) {
    private val eventsUrl = baseUrl.toHttpUrl().newBuilder()
        .addPathSegments("v1/workspaces/$workspaceId/events").build()
    private val client = OkHttpClient()
    private val sender: ExecutorService = Executors.newSingleThreadExecutor()
    private val prefs = context.applicationContext.getSharedPreferences("welredor", Context.MODE_PRIVATE)
    private val logger = object : Logger {
        override fun v(message: () -> String) { if (developerMode) Log.v(TAG, message()) }
        override fun d(message: () -> String) { if (developerMode) Log.d(TAG, message()) }
        override fun i(message: () -> String) = Unit.also { Log.i(TAG, message()) }
        override fun e(throwable: Throwable?, message: () -> String) = Unit.also { Log.e(TAG, message(), throwable) }
    }
    private val engine: StateSyncEngine = NativeStateSyncEngine(
        Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build(),
        Schedulers.from(sender),
        object : ErrorReporter {
            override fun report(message: String, cause: Throwable?) = logger.e(cause) { message }
        },
        logger,
    )
    private val sessionId = UUID.randomUUID().toString()
    private val events = mutableListOf<Event>()
    private var script: String? = null
    private var started = false
    private var queryStates: QueryStates? = null
    private var lastSentStates = QueryStates.create(emptyMap())

    /** A random id of this installation, kept across launches. */
    val userId: String = prefs.getString(USER_ID_KEY, null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString(USER_ID_KEY, it).apply() }

    /** When on, events are marked as test traffic and sends are logged. */
    @Volatile
    var developerMode = false

    @Volatile
    private var identity: List<Alias> = emptyList()

    /** The cohorts of the latest backend answer. */
    @Volatile
    var cohorts: List<String> = emptyList()
        private set

    init {
        engine.updateInternalState(QueryStates.create(emptyMap()))
        engine.getQueryStatesObservable().subscribe { (_, states) -> queryStates = states }
        engine.querySegmentsObservable().subscribe { (_, segments) -> cohorts = segments }
    }

    /** Starts tracking a page view; close the tracker when the page goes away. */
    fun trackPage(eventProperties: EventProperties, title: String?, path: Uri?): PageTracker =
        PageTracker(this, eventProperties, title, path)

    /** Replaces the user's aliases and sends them. */
    fun setIdentity(aliases: List<Alias>) {
        identity = aliases.toList()
        send("identify", EventProperties.Builder().build(), null, null)
    }

    internal fun send(event: String, properties: EventProperties, title: String?, path: Uri?) {
        val aliases = identity
        val timestamp = System.currentTimeMillis()
        sender.execute {
            val tracked = Event(event, timestamp, properties.values.mapValues { (it.value as? EventProperties.ServerValue)?.name ?: it.value })
            events += tracked
            if (started) runEngine { engine.processEvents(listOf(tracked)) }
            val body = JSONObject()
                .put("event", event)
                .put("userId", userId)
                .put("timestamp", timestamp)
                .put("developerMode", developerMode)
                .put("aliases", JSONArray((aliases + aliasProviders.flatMap { it.aliases() }).map { it.toJson() }))
                .put("properties", properties.toJson())
            title?.let { body.put("title", it) }
            path?.let { body.put("path", it.toString()) }
            val states = queryStates
            if (started && states != null) body.put("state", JSONObject(engine.calculateDelta(states, lastSentStates)))
            if (post(body) && states != null) lastSentStates = states
        }
    }

    private fun post(body: JSONObject): Boolean {
        val request = Request.Builder()
            .url(eventsUrl)
            .header("X-Api-Key", apiKey.toString())
            .post(body.toString().toRequestBody(JSON))
            .build()
        try {
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val answer = response.body?.string().orEmpty()
                if (answer.isNotBlank()) runEngine { update(JSONObject(answer)) }
            }
            if (developerMode) Log.d(TAG, "Sent ${body.getString("event")}")
            return true
        } catch (e: Exception) {
            Log.w(TAG, "Failed to send ${body.optString("event")}: ${e.message}")
            return false
        }
    }

    /** Hands the backend's answer to the engine: a new definition restarts it over the events so far. */
    private fun update(answer: JSONObject) {
        val segments = answer.optJSONArray("cohorts")?.let { list -> List(list.length()) { list.getString(it) }.toSet() }
        val state = answer.optJSONObject("state")?.toString()
        answer.optJSONObject("definition")?.toString()?.takeIf { it != script }?.let {
            engine.create(it)
            script = it
            started = false
        }
        if (script == null) return
        if (!started) {
            engine.setEventsCache(events.toList())
            engine.start(userId, sessionId, emptyMap(), segments.orEmpty(), LookalikeData(), state ?: "{}")
            started = true
        } else {
            segments?.let { engine.updateData(userId, emptyMap(), LookalikeData(), it) }
            state?.let { engine.updateExternalState(it, true) }
        }
    }

    private fun runEngine(block: () -> Unit) = try {
        block()
    } catch (e: Exception) {
        logger.e(e) { "Engine call failed" }
    }

    private fun Alias.toJson() = JSONObject().put("name", name).put("value", value).put("priority", priority)

    class Builder {
        private var context: Context? = null
        private var apiKey: UUID? = null
        private var workspaceId: UUID? = null
        private val aliasProviders = mutableListOf<AliasProvider>()

        fun context(context: Context) = apply { this.context = context }

        fun apiKey(apiKey: UUID) = apply { this.apiKey = apiKey }

        fun workspaceId(workspaceId: UUID) = apply { this.workspaceId = workspaceId }

        fun aliasProvider(aliasProvider: AliasProvider) = apply { aliasProviders += aliasProvider }

        fun build() = Welredor(
            requireNotNull(context) { "context is required" },
            requireNotNull(workspaceId) { "workspaceId is required" },
            requireNotNull(apiKey) { "apiKey is required" },
            aliasProviders.toList(),
        )
    }

    companion object {
        private const val TAG = "Welredor"
        private const val USER_ID_KEY = "user_id"
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** Tests point the backend elsewhere; null uses the `welredor_base_url` setting. */
        @VisibleForTesting
        @JvmStatic
        var baseUrlOverride: String? = null
    }
}
