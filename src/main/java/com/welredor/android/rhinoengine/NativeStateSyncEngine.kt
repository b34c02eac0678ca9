/*
 * Runs a query engine for one user at a time behind the StateSyncEngine interface. create parses a
 * project definition into a QueryManager, and start or updateUser then runs startEngine. Later
 * calls for events, session, environment data and external state go through doOperation, which
 * passes the current manager and UserState to a block and gives the returned Result to
 * handleQueryResult. handleQueryResult replaces userState and pushes the new internal query states
 * into queryStatesSubject, which queryStatesObservable pairs with the current user id. Every
 * public mutator is @Synchronized, so the mutable fields change only under the instance lock.
 */
package com.welredor.android.rhinoengine

import android.util.Base64
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.welredor.android.common.moshi.DateAdapter
import com.welredor.android.engine.EngineTracker
import com.welredor.android.engine.WelredorOutOfMemoryException
import com.welredor.android.engine.StateSyncEngine
import com.welredor.android.engine.model.Environment
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.cohorts
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.logging.Logger
import com.welredor.queryengine.PropertyObject
import com.welredor.queryengine.PropertyType
import com.welredor.queryengine.queries.PartialEnvironment
import com.welredor.queryengine.queries.ProjectDefinition
import com.welredor.queryengine.queries.QueryEffect
import com.welredor.queryengine.queries.QueryManager
import com.welredor.queryengine.queries.QueryStates
import com.welredor.queryengine.queries.UserState
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.ExtendedAlgebra
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import java.security.MessageDigest
import java.nio.charset.StandardCharsets

/**
 * engineTracker is optional; when it is null, every trackCall is skipped by the safe call, so
 * tracking never changes engine results.
 */
class NativeStateSyncEngine(
    moshi: Moshi,
    private val engineScheduler: Scheduler,
    private val errorReporter: ErrorReporter,
    private val logger: Logger,
    private val engineTracker: EngineTracker? = null,
) : StateSyncEngine {

    /**
     * Serializes event lists only for tracker payloads, in processEvents and in startEngine's init
     * record.
     */
    private val eventsAdapter: JsonAdapter<List<Event>> = moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java))
    /**
     * Turns the per-query checksum-to-state map built in mergeMigratedStates into the JSON string
     * that method returns.
     */
    private val stateMapAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Any::class.java,
        ),
    )

    init {
        moshi.adapter<Any>(Any::class.java)
    }

    /**
     * Renders Environment objects as JSON only for tracker payloads; the engine itself receives
     * PartialEnvironment values.
     */
    private val environmentAdapter: JsonAdapter<Environment> = moshi.adapter(Environment::class.java)
    /**
     * Starts as None, so no query states are emitted until startEngine publishes Some(userId) at
     * its end. updateSession and updateData compare against it and ignore calls for any other
     * user.
     */
    private val userIdSubject: BehaviorSubject<Option<String>> = BehaviorSubject.createDefault(None)
    private val queryStatesSubject: BehaviorSubject<QueryStates> = BehaviorSubject.createDefault(QueryStates.create(mapOf()))
    /**
     * switchMap drops the previous user's stream whenever the id changes, so setting None silences
     * emissions while the engine restarts. Once Some is set, the BehaviorSubject replays its
     * latest states at once, and distinctUntilChanged suppresses a repeated equal (userId, states)
     * pair.
     */
    private val queryStatesObservable: Observable<Pair<String, QueryStates>> = userIdSubject
        .switchMap { maybeUserId ->
            when (maybeUserId) {
                None -> Observable.empty()
                is Some -> queryStatesSubject
                    .map { maybeUserId.value to it }
                    .distinctUntilChanged()
            }
        }
    /**
     * A new MessageDigest is obtained on each call, so no digest state is shared between calls
     * made by the QueryManager.
     */
    private val sha1Function: (ByteArray) -> ByteArray = { bytes -> MessageDigest.getInstance("SHA-1").apply { update(bytes) }.digest() }
    /**
     * With Base64.DEFAULT the output carries line terminators, so a 20-byte SHA-1 digest becomes
     * 28 characters followed by a newline.
     */
    private val encodeBase64Function: (ByteArray) -> String = { bytes -> Base64.encode(bytes, Base64.DEFAULT).toString(StandardCharsets.UTF_8) }

    /**
     * Tells the query engine how to read untyped decoded values as strings, numbers, booleans,
     * objects, times and arrays. A value of the wrong shape yields null instead of throwing.
     */
    private val propertyType = object : PropertyType<Any> {
        override fun asString(p: Any) = p as? String

        // Booleans count as numbers: true reads as 1.0 and false as 0.0.
        override fun asNumber(p: Any) = when (p) {
            is Number -> p.toDouble()
            is Boolean -> if (p) 1.0 else 0.0
            else -> null
        }

        // Any nonzero number is true, so 2 and -0.5 both read as true and 0 reads as false.
        override fun asBoolean(p: Any) = when (p) {
            is Boolean -> p
            is Number -> p.toDouble() != 0.0
            else -> null
        }

        override fun asPropertyObject(p: Any): PropertyObject<Any>? = (p as? Map<*, *>)?.let { MapPropertyObject(it) }

        // Numbers are taken as epoch milliseconds as they are. Strings are parsed with
        // DateAdapter, and an unparseable string gives null.
        override fun asTime(p: Any) = when (p) {
            is Number -> p.toLong()
            is String -> DateAdapter.fromDateString(p)?.time
            else -> null
        }

        // Walks nested maps one segment at a time, and a missing key or a non-map at any step
        // gives null. For example, path [a, b] on {a: {b: 1}} gives 1, but on {a: 5} it gives
        // null. An empty path returns the map itself.
        override fun getProperty(p: Any, path: List<String>) = (p as? Map<*, *>)?.let { map ->
            path.fold<String, Any?>(map) { acc, segment -> (acc as? Map<*, *>)?.get(segment) }
        }

        override fun arrayLength(p: Any) = (p as? List<*>)?.size

        // An out-of-range index returns null instead of throwing.
        override fun arrayIndex(p: Any, index: Int) = (p as? List<*>)?.getOrNull(index)
    }

    /**
     * Null until create runs, and null again after close.
     */
    private var queryManager: QueryManager<Any>? = null
    /**
     * Built in start, then replaced by the state in every Result through handleQueryResult.
     * doOperation refuses to run while it is null.
     */
    private var userState: UserState? = null
    /**
     * These three hold the environment data last sent, so updateData can skip a call whose values
     * all match.
     */
    private var thirdParty: Map<String, List<String>>? = null
    private var lookalike: LookalikeData? = null
    private var segments: Set<String>? = null
    /**
     * Replayed by startEngine's init and by mergeMigratedStates; updateUser empties it before
     * restarting.
     */
    private var cachedEvents: List<Event> = emptyList()
    /**
     * Must be set with updateInternalState before start, which throws if it is still null.
     */
    private var internalState: QueryStates? = null
    /**
     * Holds the decoded delta from the last updateExternalState; mergeMigratedStates builds its
     * UserState from it.
     */
    private var externalState: Map<String, CRDTState> = emptyMap()

    override fun engineScheduler(): Scheduler = engineScheduler

    override fun getQueryStatesObservable() = queryStatesObservable

    override fun querySegmentsObservable(): Observable<Pair<String, List<String>>> =
        getQueryStatesObservable()
            .map { (userId, queryStates) ->
                userId to queryStates.cohorts()
            }

    @Synchronized
    override fun setEventsCache(cachedEvents: List<Event>) {
        this.cachedEvents = cachedEvents
    }

    @Synchronized
    override fun create(script: String) {
        // A malformed script makes decoding throw before queryManager is assigned, so the previous
        // manager stays in place.
        val projectDefinition = Json.decodeFromString<ProjectDefinition>(script)
        queryManager = QueryManager.create<Any>(projectDefinition, propertyType, sha1Function, encodeBase64Function)

        engineTracker?.trackCall("script", mapOf("js" to script))
    }

    @Synchronized
    override fun updateUser(
        userId: String,
        sessionId: String,
        externalQueryState: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
    ) {
        logger.d { "JAVASCRIPT: updateUser(userId = $userId, sessionId = $sessionId, segments = $segments)" }

        val queryManager = this.queryManager ?: throw IllegalStateException("Engine not initialized")

        // Clears the event cache and resets internal state for the new user. It then applies the
        // external state with evaluate false, so no environment update runs before startEngine's
        // own init.
        setEventsCache(listOf())
        updateInternalState(QueryStates.create(mapOf()))
        userState = UserState.create(
            QueryStates.create(mapOf()),
            emptyMap(),
            QueryEffect.createDefault { System.currentTimeMillis() },
        )
        updateExternalState(externalQueryState, false)

        startEngine(
            queryManager,
            userId,
            sessionId,
            thirdParty,
            segments,
            lookalike,
        )

        logger.d { "JAVASCRIPT: updateUser($sessionId) end" }
    }

    @Synchronized
    override fun start(
        userId: String,
        sessionId: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
        externalStateMap: String,
    ) {
        logger.d { "JAVASCRIPT: updateScript(userId = $userId, sessionId = $sessionId)" }

        // Parsed before the manager check, so a malformed map throws a serialization exception
        // even if create never ran.
        val externalState = Json.decodeFromString<Map<String, CRDTState>>(externalStateMap)
        val queryManager = this.queryManager ?: throw IllegalStateException("Engine not initialized")

        // The new UserState combines the stored internal state, the parsed external state and an
        // effect that reads the wall clock in milliseconds.
        userState = UserState.create(
            internalState
                ?: throw IllegalStateException("Internal state is null"), // Internal state should already be set by this point
            externalState,
            QueryEffect.createDefault { System.currentTimeMillis() },
        )

        startEngine(
            queryManager,
            userId,
            sessionId,
            thirdParty,
            segments,
            lookalike,
        )

        logger.d { "JAVASCRIPT: updateScript($sessionId) end" }
    }

    @Synchronized
    override fun updateSession(userId: String, sessionId: String) {
        // Ignores calls for any user other than the one last published by startEngine, and all
        // calls while no user is published.
        val currentUserId = userIdSubject.value
        if (currentUserId?.getOrNull() != userId) return

        logger.d { "JAVASCRIPT: updateSession" }
        doOperation("updateSession") { queryManager: QueryManager<Any>, userState: UserState ->

            engineTracker?.trackCall(
                "updateEnvironment",
                mapOf(
                    "environment" to environmentAdapter.toJson(Environment(sessionId = sessionId)),
                ),
            )

            queryManager.updateEnvironment(
                userState,
                PartialEnvironment(sessionId = sessionId),
            )
        }
    }

    @Synchronized
    override fun updateInternalState(internal: QueryStates) {
        this.internalState = internal
    }

    @Synchronized
    override fun updateExternalState(externalState: String, evaluate: Boolean, userId: String, deviceId: String): String {
        logger.d { "JAVASCRIPT: updateExternalState($externalState)" }
        val queryManager = this.queryManager ?: throw IllegalStateException("Engine not initialised.")

        // Merges the external state string into the current UserState. The result is applied
        // before any evaluation, so the environment update below works on the merged state.
        userState?.let { userState ->

            val (result, deltaJson) = queryManager.updateExternalState(userState, externalState)

            engineTracker?.trackCall("updateExternalState", mapOf("externalState" to externalState))

            handleQueryResult("updateExternalState", result)

            // With evaluate true, an empty PartialEnvironment update runs through doOperation on
            // the merged state.
            if (evaluate) {
                doOperation("updateEnvironment (externalState)") { queryManager: QueryManager<Any>, userState: UserState ->
                    engineTracker?.trackCall("updateEnvironment", mapOf("environment" to "{}"))
                    queryManager.updateEnvironment(
                        userState,
                        PartialEnvironment(),
                    )
                }
            }

            // The stored external state becomes the decoded delta, not the full input string.
            this.externalState = Json.decodeFromString(deltaJson)

            return deltaJson
        }

        // This shouldn't happen
        errorReporter.report(
            "QueryManager is null when attempting to updateExternalState",
            cause = IllegalStateException("QueryManager is not initialised"),
        )
        // Without a UserState, the problem is reported and an empty JSON object is returned as the
        // delta.
        return "{}"
    }

    @Synchronized
    override fun calculateDelta(queryState: QueryStates, lastSentState: QueryStates): String {
        logger.d { "JAVASCRIPT: calculateDelta($queryState, $lastSentState)" }

        try {
            // A null manager leaves delta null. The tracker is still called, and the throw below
            // then turns the null into IllegalStateException.
            val delta = queryManager?.calculateDelta(queryState, lastSentState)

            engineTracker?.trackCall(
                "calculateDelta",
                mapOf(
                    "stateMap" to queryState.serialize(),
                    "lastSent" to lastSentState.serialize(),
                ),
            )

            return delta ?: throw IllegalStateException("Engine not initialised.")
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
    }

    @Synchronized
    override fun updateData(
        userId: String,
        thirdParty: Map<String, List<String>>,
        lookalike: LookalikeData,
        segments: Set<String>,
    ) {
        val currentUserId = userIdSubject.value
        if (currentUserId?.getOrNull() != userId) return

        // Equal data skips the engine entirely, so repeating a call with the same three values
        // does nothing after the first.
        if (thirdParty == this.thirdParty && lookalike == this.lookalike && segments == this.segments) return

        this.thirdParty = thirdParty
        this.lookalike = lookalike
        this.segments = segments

        logger.d { "JAVASCRIPT: updateData(userId = $userId, segments = $segments" }
        // Segments go to the engine as a map per source, with 1p holding the first-party ids, and
        // lookalike weights go keyed by model id.
        doOperation("updateData") { queryManager: QueryManager<Any>, userState: UserState ->

            engineTracker?.trackCall(
                "updateEnvironment",
                mapOf(
                    "environment" to environmentAdapter.toJson(
                        Environment(
                            segments = buildEnvironmentSegments(thirdParty, segments),
                            lookalike = buildLookalikeWeights(lookalike),
                        ),
                    ),
                ),
            )
            queryManager.updateEnvironment(
                userState,
                PartialEnvironment(
                    segments = buildEnvironmentSegments(thirdParty, segments),
                    lookalike = buildLookalikeWeights(lookalike),
                ),
            )
        }
    }

    @Synchronized
    override fun processEvents(events: List<Event>) {
        logger.d { "JAVASCRIPT: processEvents(${events.size})" }
        doOperation("processEvents") { queryManager: QueryManager<Any>, userState: UserState ->
            engineTracker?.trackCall(
                "process",
                mapOf(
                    "events" to eventsAdapter.toJson(events),
                ),
            )
            queryManager.process(userState, events)
        }
    }

    @Synchronized
    override fun mergeMigratedStates(): Pair<QueryStates, String> {
        val updatedQueryManager = this.queryManager ?: throw IllegalStateException("Engine not initialized")
        // Replays the cached events against an empty internal state and the stored external state.
        // handleQueryResult later adopts the resulting UserState as the current one.
        val result = updatedQueryManager.process(
            userState = UserState.create(
                internalState = QueryStates.create(emptyMap()),
                externalState = externalState,
                effect = QueryEffect.createDefault {
                    System.currentTimeMillis()
                },
            ),
            events = cachedEvents,
        )

        // Each query keeps its metadata, but its state is reset to ExtendedAlgebra.Null.
        val states = result.userState.internalStateMap.queries
            .mapValues {
                it.value.copy(
                    state = CRDTState(
                        state = ExtendedAlgebra.Null,
                    ),
                )
            }
        // The computed values are kept instead as query id to a one-entry map from checksum to
        // state, e.g. q1 becomes {q1: {checksum: state}}.
        val previousStates = result.userState.internalStateMap.queries.mapValues {
            mapOf(
                it.value.checksum to it.value.state,
            )
        }

        // Runs after both maps are built. It replaces userState and emits the computed internal
        // states to observers.
        handleQueryResult("process", result)

        return QueryStates.create(states) to stateMapAdapter.toJson(previousStates)
    }

    @Synchronized
    override fun migrateDirect(legacyState: QueryStates) {
    }

    @Synchronized
    override fun migrateViaCache(
        userId: String,
        sessionId: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
    ) {
    }

    @Synchronized
    override fun close() {
        // Drops only the manager. userState and the subjects remain, but every later call that
        // needs the manager throws until create runs again.
        queryManager = null
    }

    /**
     * Runs with the caller's lock held. It publishes None and empty states first, then runs init
     * with the cached events, then the initial environment update. It publishes the user id last,
     * so the first emission the new user sees already reflects both steps.
     */
    private fun startEngine(
        queryManager: QueryManager<Any>,
        userId: String,
        sessionId: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
    ) {
        userIdSubject.onNext(None)
        queryStatesSubject.onNext(QueryStates.create(mapOf()))

        // The block uses startEngine's queryManager parameter rather than the one doOperation
        // passes in; both are read from the same field.
        doOperation("init") {
            _: QueryManager<Any>,
            userState: UserState,
            ->

            engineTracker?.trackCall(
                "init",
                mapOf(
                    "internal_state" to userState.internalStateMap.serialize(),
                    "environment" to """{ "sessionId" : "$sessionId" }""",
                    "event_history" to eventsAdapter.toJson(cachedEvents),
                ),
            )
            queryManager.init(userState = userState, session = sessionId, events = cachedEvents)
        }

        this.thirdParty = thirdParty
        this.lookalike = lookalike
        // Narrows segments to ids the project defines, e.g. {a, z} with query ids {a, b} stores
        // {a}. updateData compares its input against this stored copy.
        this.segments = segments.intersect(this.queryManager?.queryIds ?: emptySet())

        doOperation("updateEnvironment (init)") { queryManager: QueryManager<Any>, userState: UserState ->
            engineTracker?.trackCall(
                "updateEnvironment",
                mapOf(
                    "environment" to environmentAdapter.toJson(
                        Environment(
                            segments = buildEnvironmentSegments(thirdParty, this.segments!!),
                            lookalike = buildLookalikeWeights(lookalike),
                        ),
                    ),
                ),
            )
            queryManager.updateEnvironment(
                userState,
                PartialEnvironment(
                    segments = buildEnvironmentSegments(thirdParty, this.segments!!),
                    lookalike = buildLookalikeWeights(lookalike),
                ),
            )
        }

        userIdSubject.onNext(Some(userId))
    }

    /**
     * Each model id maps to a single 1p entry holding its weights, so model m with weights w
     * becomes {m: {1p: w}}.
     */
    private fun buildLookalikeWeights(data: LookalikeData): Map<String, Map<String, Any>> = data.models.associate { model ->
        model.id to mapOf("1p" to model.weights)
    }

    /**
     * Every third-party source maps its ids to true. The 1p key is always set from the first-party
     * ids and overwrites any source that is also named 1p. For example, {x: [s1]} with {a} gives
     * {x: {s1: true}, 1p: {a: true}}.
     */
    private fun buildEnvironmentSegments(thirdParty: Map<String, List<String>>, thisPartyIds: Set<String>): Map<String, Map<String, Boolean>> {
        val finalMap = thirdParty.mapValues { thirdParties ->
            thirdParties.value.associateWith {
                true
            }
        }.toMutableMap()

        finalMap["1p"] = thisPartyIds.associateWith {
            true
        }

        return finalMap
    }

    /**
     * Throws IllegalStateException unless both a manager and a user state exist, so no operation
     * runs before start has set userState.
     */
    private fun doOperation(operation: String, block: (queryManager: QueryManager<Any>, userState: UserState) -> QueryManager.Result) {
        val queryManager = queryManager ?: throw IllegalStateException("Query manager is null")
        val userState = userState ?: throw IllegalStateException("User state is null")

        val result = block(queryManager, userState)

        logger.d { "Operation: $operation" }
        logger.d { "result: $result" }

        handleQueryResult(operation, result)
    }

    /**
     * Every engine result passes through here. The returned state replaces userState even when
     * errors are present. Errors are logged one by one, then reported together as one
     * newline-joined message, and the new internal states are emitted to observers.
     */
    private fun handleQueryResult(operation: String, result: QueryManager.Result) {
        userState = result.userState
        result.errors.forEach {
            logger.e { "Got error ($operation): $it" }
        }
        if (result.errors.isNotEmpty()) {
            errorReporter.report(result.errors.joinToString("\n"))
        }
        queryStatesSubject.onNext(result.userState.internalStateMap)

        engineTracker?.trackCall("state_change", mapOf("delta" to result.userState.internalStateMap.serialize()))
    }
}
