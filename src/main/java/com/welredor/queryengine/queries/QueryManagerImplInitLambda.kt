/*
 * Deferred call that bootstraps the manager's worker from an updated user state, passing its query
 * states, external state map and effects, an environment built from the session id, and the cached
 * events.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.Event

// Type converted from lambda
internal class QueryManagerImplInitLambda(
    private val manager: QueryManagerImpl,
    private val updatedUserState: UserState,
    private val sessionId: String,
    private val eventsCache: List<Event<Any>>
) : () -> Any? {
    override fun invoke(): Any {
        return manager.worker.bootstrap(
            updatedUserState.internalQueryStates,
            updatedUserState.externalStateMap,
            updatedUserState.effects,
            PartialEnvironment(sessionId),
            eventsCache
        )
    }
}
