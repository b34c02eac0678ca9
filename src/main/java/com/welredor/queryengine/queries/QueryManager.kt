package com.welredor.queryengine.queries

import com.welredor.queryengine.Event
import com.welredor.queryengine.PropertyType

/** Runs a project's queries over one user's events and environment. */
interface QueryManager<T> {

    /** The new user state, and the errors met on the way (the state is still taken). */
    class Result(val userState: UserState, val errors: List<String>) {
        override fun toString() = "Result(states=${userState.internalStateMap.segments()}, errors=$errors)"
    }

    val queryIds: Set<String>

    fun init(userState: UserState, session: String, events: List<Event<Any>>): Result

    fun process(userState: UserState, events: List<Event<Any>>): Result

    fun updateEnvironment(userState: UserState, environment: PartialEnvironment): Result

    /** Merges other devices' states (JSON map of query id to state); also gives the part that was new, as JSON. */
    fun updateExternalState(userState: UserState, externalState: String): Pair<Result, String>

    /** The part of [queryState] that [lastSentState] lacks, as JSON, to send to the backend. */
    fun calculateDelta(queryState: QueryStates, lastSentState: QueryStates): String

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <T> create(
            projectDefinition: ProjectDefinition,
            propertyType: PropertyType<T>,
            sha1: (ByteArray) -> ByteArray,
            encodeBase64: (ByteArray) -> String,
        ): QueryManager<T> = QueryManagerImpl(projectDefinition, propertyType, sha1, encodeBase64) as QueryManager<T>
    }
}
