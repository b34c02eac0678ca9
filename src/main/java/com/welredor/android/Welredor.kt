/*
 * Page views, video-ad events and identity changes all end in send. It stamps the event on the
 * caller's thread, then on the single sender thread adds it to the replay list, gives it to the
 * engine once started, and posts it with the aliases and the query-state delta. post hands any
 * answer body to update, which applies config, loads a changed definition, and starts or feeds the
 * engine. The engine subscriptions in init write back queryStates and cohorts, which the next send
 * and ad targeting read. Page trackers reach this client through send and transitionEvents; video
 * ads go through the videoAds adapter.
 */
package com.welredor.android

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.ps.bt.R
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.Date
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welredor.android.config.ConfigProvider
import com.welredor.android.config.ConfigProviderImpl
import com.welredor.android.context.AndroidPlatformProvider
import com.welredor.android.context.ClientContext
import com.welredor.android.context.ClientContextProvider
import com.welredor.android.context.ClientContextRecorder
import com.welredor.android.debug.DebugActionRecorder
import com.welredor.android.debug.EventPublished
import com.welredor.android.debug.Identification
import com.welredor.android.debug.NoOpDebugAction
import com.welredor.android.debug.Okay
import com.welredor.android.engine.ScriptProvider
import com.welredor.android.engine.StateSyncEngine
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.event.ShouldPublishTransitionEventsProvider
import com.welredor.android.event.TrackerType
import com.welredor.android.event.api.model.ClientInfo
import com.welredor.android.internal.EventTrackerSyntax
import com.welredor.android.internal.VideoAdTrackerSyntax
import com.welredor.android.event.ShouldPublishTransitionEventsProviderImpl
import com.welredor.android.identify.AliasExpiryHandler
import com.welredor.android.identify.db.AliasDao
import com.welredor.android.identify.db.AliasEntity
import com.welredor.android.internal.errorreporting.ErrorRecorder
import com.welredor.android.internal.errorreporting.ErrorReporterImpl
import com.welredor.android.jitter.JitterEndTimeProducer
import com.welredor.android.logging.Logger
import com.welredor.android.metrics.MetricTracker
import com.welredor.android.network.DelayRequestInterceptor
import com.welredor.android.rhinoengine.NativeStateSyncEngine
import com.welredor.queryengine.queries.QueryStates
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * The Welredor client of one workspace: page views ([trackPage]) and the user's identity
 * ([setIdentity]) are sent, one at a time in order, as events to the backend at the base URL
 * setting `welredor_base_url`, each with the part of the user's query states the backend has not
 * had yet. Every event also goes to the query engine ([NativeStateSyncEngine]). The backend's
 * answer may carry the project's query definition (`definition`, which starts the engine over the
 * events so far), the first-party segments the user is in (`cohorts`) and the other devices'
 * query states (`state`) and the SDK's settings (`config`: the request jitter window and the
 * entry/exit aggregation, kept for the next start). The engine's cohorts are kept in [cohorts] for ad targeting. A failed
 * send (also one made before the jitter window ends) is logged and dropped.
 */
class Welredor @JvmOverloads constructor(
    context: Context,
    val workspaceId: UUID,
    private val apiKey: UUID,
    private val aliasProviders: List<AliasProvider> = emptyList(),
    baseUrl: String = baseUrlOverride ?: context.getString(R.string.welredor_base_url),
) {
    /**
     * toHttpUrl throws IllegalArgumentException for a base that is not an http or https URL, so a
     * bad setting or override fails construction; the workspace id becomes a path segment after
     * v1/workspaces.
     */
    private val eventsUrl = baseUrl.toHttpUrl().newBuilder()
        .addPathSegments("v1/workspaces/$workspaceId/events").build()
    /**
     * Every send body runs here one at a time in submission order, so events, started and
     * lastSentStates are only changed by one thread, and the engine's scheduler and the ad
     * trackers' queued work share it.
     */
    private val sender: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * SupervisorJob keeps one failed debug-recorder coroutine from cancelling the others launched
     * on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The application context keeps the preferences independent of any Activity; the same file
     * holds the user id and the stored config.
     */
    private val prefs = context.applicationContext.getSharedPreferences("welredor", Context.MODE_PRIVATE)
    /**
     * Verbose and debug messages are built and logged only in developer mode; info and error
     * messages are always logged.
     */
    private val logger = object : Logger {
        override fun v(message: () -> String) { if (developerMode) Log.v(TAG, message()) }
        override fun d(message: () -> String) { if (developerMode) Log.d(TAG, message()) }
        override fun i(message: () -> String) = Unit.also { Log.i(TAG, message()) }
        override fun e(throwable: Throwable?, message: () -> String) = Unit.also { Log.e(TAG, message(), throwable) }
    }
    private val configProvider = ConfigProviderImpl(prefs)
    /**
     * Holds the last loaded definition: update compares against its value to skip an unchanged one
     * and uses hasValue to decide whether the engine can run at all.
     */
    private val script = BehaviorSubject.create<String>()
    /**
     * The user id is passed as a lambda, so it is read each time a report is made; the version
     * name is null when the package lookup throws.
     */
    private val errorReporter = ErrorReporterImpl(
        ErrorRecorder(),
        { userId },
        object : ScriptProvider {
            override val script: Observable<String> = this@Welredor.script
        },
        AndroidPlatformProvider(),
        context.packageName,
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull(),
        Build.MANUFACTURER,
        Build.VERSION.RELEASE,
        logger,
        scope,
        currentTimeFunc = System::currentTimeMillis,
    )
    /**
     * The random window function returns a value in 0 until the window for a positive window and 0
     * otherwise, since nextLong(0) would throw; for a window of 30 it yields 0 to 29.
     */
    private val jitter = JitterEndTimeProducer(configProvider, Schedulers.io(), errorReporter, { if (it > 0) Random.nextLong(it) else 0L }, System::currentTimeMillis)
    /**
     * The lazy wrapper defers the jitter end-time lookup until the interceptor first reads it, so
     * building the client does not compute it.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(DelayRequestInterceptor(lazy { jitter.getJitterEndTimeInMs() }, System::currentTimeMillis))
        .build()
    /**
     * Running the engine on a scheduler over the sender thread orders its work with the send
     * bodies; addLast lets other Moshi adapters take precedence over the reflective Kotlin one.
     */
    private val engine: StateSyncEngine = NativeStateSyncEngine(
        Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build(),
        Schedulers.from(sender),
        errorReporter,
        logger,
    )
    private val aliasDao = AliasDao()
    private val debugActionRecorder: DebugActionRecorder = NoOpDebugAction()
    /**
     * Page trackers add and remove themselves here; the ad adapter hands the same instance to
     * video-ad trackers.
     */
    internal val transitionEvents: ShouldPublishTransitionEventsProvider = ShouldPublishTransitionEventsProviderImpl(configProvider, scope)
    /**
     * A new session id for each client instance, while userId persists across launches.
     */
    private val sessionId = UUID.randomUUID().toString()
    /**
     * Every event this instance has sent, kept so that starting or restarting the engine can
     * replay them through setEventsCache.
     */
    private val events = mutableListOf<Event>()
    /**
     * False until an answer has loaded a definition and started the engine; a new definition sets
     * it back to false so the engine is started again over all events.
     */
    private var started = false
    /**
     * The engine's latest query states, written by the subscription in init; null until the engine
     * publishes one.
     */
    private var queryStates: QueryStates? = null
    /**
     * The states included in the last successful post; the delta is taken against it and it moves
     * only on success, so changes from a failed send go out with the next one.
     */
    private var lastSentStates = QueryStates.create(emptyMap())

    /** A random id of this installation, kept across launches. */
    val userId: String = prefs.getString(USER_ID_KEY, null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString(USER_ID_KEY, it).apply() }

    /** When on, events are marked as test traffic and sends are logged. */
    @Volatile
    var developerMode = false

    /** The cohorts of the latest backend answer. */
    @Volatile
    var cohorts: List<String> = emptyList()
        /**
         * Only the engine's segment subscription in init writes this.
         */
        private set

    init {
        // The engine gets an empty internal state before the subscriptions are made and before any
        // definition arrives.
        engine.updateInternalState(QueryStates.create(emptyMap()))
        engine.getQueryStatesObservable().subscribe { (_, states) -> queryStates = states }
        // Each segment list replaces the cohorts read by ad targeting; the debug recorder is
        // called in a coroutine so the engine's emission does not wait for it.
        engine.querySegmentsObservable().subscribe { (_, segments) ->
            cohorts = segments
            scope.launch { debugActionRecorder.onCohortsUpdated(segments) }
        }
        // onErrorComplete turns a failed expiry pass into a completion, so the error is not
        // surfaced by the subscription.
        AliasExpiryHandler(aliasDao, logger, System::currentTimeMillis).run().onErrorComplete().subscribe()
    }

    /** Starts tracking a page view; close the tracker when the page goes away. */
    fun trackPage(eventProperties: EventProperties, title: String?, path: Uri?): PageTracker =
        PageTracker(this, eventProperties, title, path)

    /**
     * Starts tracking a video ad of [durationMs] shown on the page of [pageProperties]: its view,
     * playback, clicks and completion are sent as events of a view of its own.
     */
    @JvmOverloads
    fun trackVideoAd(
        durationMs: Long,
        adProperties: AdTracker.AdProperties?,
        pageProperties: MediaTracker.PageProperties?,
        eventProperties: EventProperties? = null,
    ): AdTracker = videoAds.createVideoAdTracker(durationMs, adProperties, pageProperties, eventProperties)

    /**
     * Adapts this client to the video-ad tracker machinery: its config, logger and transition
     * events, the sender thread for queued work, and a ContextualEventTracker that ends in send.
     */
    private val videoAds = object : VideoAdTrackerSyntax, EventTrackerSyntax {
        // One ClientContext is both recorder and provider, so what the ad trackers record is what
        // they read back as ClientInfo.
        private val clientContext = ClientContext()
        override val configProvider: ConfigProvider = this@Welredor.configProvider
        override val eventTrackerSyntax = this
        override val clientContextRecorder: ClientContextRecorder = clientContext
        override val clientContextProvider: ClientContextProvider = clientContext
        override val logger: Logger = this@Welredor.logger
        override val metricTracker = MetricTracker()
        override val shouldPublishTransitionEventsProvider = transitionEvents
        override val trackerType = TrackerType.AD

        // Queued ad-tracker work runs on the sender thread, ordered with the sends.
        override fun queueFunction(function: () -> Unit) = sender.execute(function)

        override fun trackActivity() = logger.v { "User activity" }

        override fun onTrackerClosed(tracker: AdTracker) = logger.d { "Video ad tracker closed" }

        override fun close() = Unit

        // Maps ClientInfo onto send: null properties become an empty set, the url string is parsed
        // to a Uri, and the view id and referrer go into the body.
        override fun contextualEventTracker() = object : ContextualEventTracker {
            override fun track(eventName: String, properties: EventProperties?, viewId: ViewId, clientInfo: ClientInfo) =
                send(eventName, properties ?: EventProperties.Builder().build(), clientInfo.title, clientInfo.url?.let(Uri::parse), viewId, clientInfo.referrer)
        }
    }

    /** Replaces the user's aliases and sends them. */
    fun setIdentity(aliases: List<Alias>) {
        // send reads the aliases from this store, so it is updated before the identify event
        // below.
        aliasDao.replaceAliases(aliases.map { AliasEntity(it.name, it.value, it.priority) })
        // Debug records are made asynchronously, one per alias, each marked as a successful
        // insertion without an expiry.
        scope.launch {
            aliases.forEach { debugActionRecorder.onIdentification(it.value, it.name, it.priority, null, Identification.InsertionResult.Success) }
        }
        // The identify event carries no properties, title or path; its content is the alias list
        // send attaches.
        send("identify", EventProperties.Builder().build(), null, null)
    }

    internal fun send(event: String, properties: EventProperties, title: String?, path: Uri?, viewId: ViewId? = null, referrer: String? = null) {
        // blockingFirst blocks the calling thread until the alias store emits; the timestamp is
        // also taken here, so it records the call, not the post.
        val aliases = aliasDao.aliases().blockingFirst().map { Alias(it.name, it.value, it.priority) }
        val timestamp = System.currentTimeMillis()
        sender.execute {
            // Server values are replaced by their name; all other property values go to the engine
            // unchanged.
            val tracked = Event(event, timestamp, properties.values.mapValues { (it.value as? EventProperties.ServerValue)?.name ?: it.value })
            // Added before the engine call, so the list stays complete for replay even when the
            // engine is not started yet.
            events += tracked
            // Before the engine starts, events only accumulate; setEventsCache gives them to it at
            // start.
            if (started) runEngine { engine.processEvents(listOf(tracked)) }
            val body = JSONObject()
                .put("event", event)
                .put("userId", userId)
                .put("timestamp", timestamp)
                .put("developerMode", developerMode)
                .put("aliases", JSONArray((aliases + aliasProviders.flatMap { it.aliases() }).map { it.toJson() }))
                .put("properties", properties.toJson())
            // Title, path, view id and referrer are added only when non-null, so absent keys mean
            // no value.
            title?.let { body.put("title", it) }
            path?.let { body.put("path", it.toString()) }
            viewId?.let { body.put("viewId", it.id) }
            referrer?.let { body.put("referrer", it) }
            // Read once so the delta and the later lastSentStates update use the same states.
            val states = queryStates
            // The delta is sent only once the engine has started and published states; before that
            // the body has no state key.
            if (started && states != null) body.put("state", JSONObject(engine.calculateDelta(states, lastSentStates)))
            // Only a successful post advances lastSentStates and records the event as published;
            // on failure the event stays only in the replay list.
            if (post(body)) {
                if (states != null) lastSentStates = states
                scope.launch { debugActionRecorder.onEventsPublished(listOf(EventPublished(event, Date(timestamp), Okay))) }
            }
        }
    }

    /**
     * Returns false for a non-2xx status or any exception while sending; a body that fails to
     * parse or update is logged by runEngine and still counts as sent. The call blocks the sender
     * thread, so later sends wait for it.
     */
    private fun post(body: JSONObject): Boolean {
        val request = Request.Builder()
            .url(eventsUrl)
            .header("X-Api-Key", apiKey.toString())
            .post(body.toString().toRequestBody(JSON))
            .build()
        try {
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                // A missing body becomes an empty string and, like a blank one, is not handed to
                // update.
                val answer = response.body?.string().orEmpty()
                if (answer.isNotBlank()) runEngine { update(JSONObject(answer)) }
            }
            if (developerMode) Log.d(TAG, "Sent ${body.getString("event")}")
            return true
        } catch (e: Exception) {
            // Failures are logged whatever developer mode is.
            Log.w(TAG, "Failed to send ${body.optString("event")}: ${e.message}")
            return false
        }
    }

    /** Hands the backend's answer to the engine: a new definition restarts it over the events so far. */
    private fun update(answer: JSONObject) {
        // Null when the answer has no cohorts key, which leaves the engine's segments as they are
        // below; an empty array gives an empty set.
        val segments = answer.optJSONArray("cohorts")?.let { list -> List(list.length()) { list.getString(it) }.toSet() }
        val state = answer.optJSONObject("state")?.toString()
        // Config is applied before the definition, whether or not a definition follows.
        answer.optJSONObject("config")?.let(configProvider::update)
        // Only a definition different from the last one reloads the engine; an identical one
        // leaves it and started unchanged.
        answer.optJSONObject("definition")?.toString()?.takeIf { it != script.value }?.let {
            engine.create(it)
            script.onNext(it)
            started = false
        }
        // With no definition ever loaded, cohorts and state in the answer are ignored.
        if (!script.hasValue()) return
        if (!started) {
            // The engine gets a copy of all events so far, so a restart recomputes states from the
            // whole history; missing cohorts start as an empty set and missing state as an empty
            // object.
            engine.setEventsCache(events.toList())
            engine.start(userId, sessionId, emptyMap(), segments.orEmpty(), LookalikeData(), state ?: "{}")
            started = true
        } else {
            // Once started, only the parts present in the answer are passed on; state is merged
            // with evaluation on.
            segments?.let { engine.updateData(userId, emptyMap(), LookalikeData(), it) }
            state?.let { engine.updateExternalState(it, true) }
        }
    }

    /**
     * Logs and swallows any exception, so a failing engine call does not abort the rest of the
     * send or post.
     */
    private fun runEngine(block: () -> Unit) = try {
        block()
    } catch (e: Exception) {
        logger.e(e) { "Engine call failed" }
    }

    private fun Alias.toJson() = JSONObject().put("name", name).put("value", value).put("priority", priority)

    /**
     * build throws IllegalArgumentException naming the first of context, workspace id and api key
     * that is missing, checked in that order; the base URL falls back to the constructor default.
     */
    class Builder {
        private var context: Context? = null
        private var apiKey: UUID? = null
        private var workspaceId: UUID? = null
        private val aliasProviders = mutableListOf<AliasProvider>()

        fun context(context: Context) = apply { this.context = context }

        fun apiKey(apiKey: UUID) = apply { this.apiKey = apiKey }

        fun workspaceId(workspaceId: UUID) = apply { this.workspaceId = workspaceId }

        // Providers are kept in call order with duplicates, and build copies the list so later
        // calls do not change a built client.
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
        /**
         * The media type of every posted event body.
         */
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** Tests point the backend elsewhere; null uses the `welredor_base_url` setting. */
        @VisibleForTesting
        @JvmStatic
        var baseUrlOverride: String? = null
    }
}
