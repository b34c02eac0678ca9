/*
 * Deferred call that refreshes the worker's view of a user state, choosing between an
 * external-state-only update and a full environment update.
 */
package com.welredor.queryengine.queries

// Type converted from lambda
internal class QueryManagerImplUpdateEnvironmentLambda(
    private val environment: PartialEnvironment,
    private val manager: QueryManagerImpl,
    private val userState: UserState
) : () -> Any? {
    override fun invoke(): Any =
        if (environment == PartialEnvironment()) {
            // An environment equal to a default-constructed PartialEnvironment carries nothing
            // new, so only the external state is refreshed and no environment is passed.
            manager.worker.updateExternalState(
                userState.internalQueryStates,
                userState.externalStateMap,
                userState.effects
            )
        } else {
            // Any other environment is applied, and the user state's setSegmentActivation is
            // handed over as a callback for the worker to call.
            manager.worker.updateEnvironment(
                userState.internalQueryStates,
                userState.externalStateMap,
                userState.effects,
                environment,
                userState::setSegmentActivation
            )
        }
}
