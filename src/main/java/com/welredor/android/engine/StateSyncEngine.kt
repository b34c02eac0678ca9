package com.welredor.android.engine

import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.queryengine.queries.QueryStates
import io.reactivex.Observable
import io.reactivex.Scheduler

/**
 * The query engine of one user at a time: it is given the project's script, the user, the session,
 * the environment data and the events, and publishes the user's query states (and cohorts).
 * Calls are made on [engineScheduler].
 */
interface StateSyncEngine {
    fun engineScheduler(): Scheduler

    fun getQueryStatesObservable(): Observable<Pair<String, QueryStates>>

    /** The user id with the cohorts the user is in. */
    fun querySegmentsObservable(): Observable<Pair<String, List<String>>>

    fun setEventsCache(cachedEvents: List<Event>)

    fun create(script: String)

    fun updateUser(
        userId: String,
        sessionId: String,
        externalQueryState: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
    )

    fun start(
        userId: String,
        sessionId: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
        externalStateMap: String,
    )

    fun updateSession(userId: String, sessionId: String)

    fun updateInternalState(internal: QueryStates)

    fun updateExternalState(externalState: String, evaluate: Boolean, userId: String = "", deviceId: String = ""): String

    fun calculateDelta(queryState: QueryStates, lastSentState: QueryStates): String

    fun updateData(userId: String, thirdParty: Map<String, List<String>>, lookalike: LookalikeData, segments: Set<String>)

    fun processEvents(events: List<Event>)

    fun mergeMigratedStates(): Pair<QueryStates, String>

    fun migrateDirect(legacyState: QueryStates)

    fun migrateViaCache(
        userId: String,
        sessionId: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
    )

    fun close()
}
