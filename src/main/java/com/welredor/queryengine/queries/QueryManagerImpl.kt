/*
 * Adapts the query worker to the QueryManager contract and wraps every outcome in a Result. init,
 * process and updateEnvironment all go through run, which keeps segment activations. run also
 * turns any exception into the unchanged input state plus the error message. External states and
 * deltas travel as JSON maps of query id to CRDTState.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.Event
import com.welredor.queryengine.PropertyType
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.Combination
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * A query's checksum is the definition's, or Base64 of the SHA-1 of the query id and definition,
 * so a changed query starts from an empty state. A failing call keeps the user state and reports
 * the error in its result.
 */
internal class QueryManagerImpl(
    definition: ProjectDefinition,
    propertyType: PropertyType<*>,
    sha1: (ByteArray) -> ByteArray,
    encodeBase64: (ByteArray) -> String,
) : QueryManager<Any?> {

    /**
     * Without a checksum, query "q1" is hashed as the SHA-1 of "q1:" followed by the definition's
     * toString. The hash is then Base64-encoded and its whitespace trimmed.
     */
    val worker = QueryWorker(definition, Predicates(propertyType)) { id, query ->
        query.checksum ?: encodeBase64(sha1("$id:$query".toByteArray())).trim()
    }

    override val queryIds: Set<String> = definition.queries.keys

    override fun init(userState: UserState, session: String, events: List<Event<Any>>) =
        run(userState, QueryManagerImplInitLambda(this, userState, session, events))

    override fun process(userState: UserState, events: List<Event<Any>>) =
        run(userState, QueryManagerImplProcessLambda(this, userState, events))

    override fun updateEnvironment(userState: UserState, environment: PartialEnvironment) =
        run(userState, QueryManagerImplUpdateEnvironmentLambda(environment, this, userState))

    override fun updateExternalState(userState: UserState, externalState: String): Pair<QueryManager.Result, String> {
        val merged = userState.externalStateMap.toMutableMap()
        val delta = mutableMapOf<String, CRDTState>()
        try {
            // Unknown ids are skipped, and a new id takes the incoming state as it is. A join that
            // changes nothing stays out of the delta, so sending the same input again gives "{}".
            for ((id, state) in Json.decodeFromString(STATES, externalState)) {
                val operation = worker.operation(id) ?: continue
                val next = merged[id]?.combine(Combination.Join, operation, state) ?: state
                if (next != merged[id]) {
                    merged[id] = next
                    delta[id] = state
                }
            }
        } catch (e: Exception) {
            // A parse failure keeps the user state unchanged and returns an empty delta.
            return QueryManager.Result(userState, listOf(e.toString())) to "{}"
        }
        val updated = UserState.create(userState.internalStateMap, merged, userState.effects).withActivationsOf(userState)
        return run(updated) {
            worker.updateExternalState(updated.internalQueryStates, merged, updated.effects)
        } to Json.encodeToString(STATES, delta)
    }

    override fun calculateDelta(queryState: QueryStates, lastSentState: QueryStates): String =
        Json.encodeToString(
            STATES,
            queryState.queries.mapNotNull { (id, current) ->
                val operation = worker.operation(id) ?: return@mapNotNull null
                // A last-sent state under a different checksum came from an older definition, so
                // the full current state is sent. Entries whose delta is Null are left out.
                val last = lastSentState.queries[id]?.takeIf { it.checksum == current.checksum }?.state ?: CRDTState.Null
                (id to current.state.combine(Combination.Delta, operation, last)).takeIf { it.second != CRDTState.Null }
            }.toMap(),
        )

    /**
     * Activations are copied onto the result's state. Any exception, including a failed cast,
     * gives back the input state.
     */
    private fun run(userState: UserState, block: () -> Any?): QueryManager.Result = try {
        (block() as QueryManager.Result).also { it.userState.withActivationsOf(userState) }
    } catch (e: Exception) {
        QueryManager.Result(userState, listOf(e.toString()))
    }

    companion object {
        private val STATES = MapSerializer(String.serializer(), CRDTState.serializer())
    }
}
