package com.welredor.queryengine.queries

import com.welredor.queryengine.state.CRDTState

/**
 * One user's query states, the state other devices reported ([externalStateMap]) and the effects.
 */
class UserState private constructor(
    val internalStateMap: QueryStates,
    val externalStateMap: Map<String, CRDTState>,
    val effects: QueryEffect,
) {
    internal val internalQueryStates: Map<String, QueryState> get() = internalStateMap.queries

    /** When each query was last activated by the environment (epoch ms), by query id. */
    val segmentActivations: Map<String, Long> get() = activations
    private val activations = mutableMapOf<String, Long>()

    fun setSegmentActivation(queryId: String, sources: Map<String, Set<String>>) {
        if (sources.isEmpty()) activations.remove(queryId) else activations[queryId] = effects.currentTimeMillis()
    }

    /** Takes over [previous]'s segment activations, so a state made from it keeps them. */
    internal fun withActivationsOf(previous: UserState) = apply { activations.putAll(previous.activations) }

    companion object {
        fun create(internalState: QueryStates, externalState: Map<String, CRDTState>, effect: QueryEffect) =
            UserState(internalState, externalState, effect)
    }
}
