/*
 * Deferred call that runs a batch of events through the manager's worker against the user state's
 * query states, external state map and effects, returning whatever the worker yields.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.Event

// Type converted from lambda
internal class QueryManagerImplProcessLambda(
    private val manager: QueryManagerImpl,
    private val userState: UserState,
    private val events: List<Event<Any>>
) : () -> Any? {
    override fun invoke(): Any {
        return manager.worker.processMany(
            userState.internalQueryStates,
            userState.externalStateMap,
            userState.effects,
            events
        )
    }
}
