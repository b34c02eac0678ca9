/*
 * Implements both the recording and the providing debug interfaces as no-ops. Every recording call
 * returns Unit without storing anything, and the provider's flow never emits, so callers can keep
 * recording without checks.
 */
package com.welredor.android.debug

import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

internal class NoOpDebugAction : DebugActionRecorder, DebugActionProvider {
    override suspend fun onAdRequestTargeted(provider: String, cohortsAttached: List<String>) = Unit

    override suspend fun onCohortsUpdated(currentCohorts: List<String>) = Unit

    override suspend fun onEventsPublished(events: List<EventPublished>) = Unit

    override suspend fun onEventsTracked(events: List<EventTracked>) = Unit

    override suspend fun onIdentification(alias: String, tag: String, priority: Int?, expiry: Date?, insertionResult: Identification.InsertionResult) = Unit

    override suspend fun onIdentityPublished(alias: String, tag: String, priority: Int?, serverResponse: ServerResponse) = Unit

    /**
     * Created once per instance, so each read of debugActions returns the same empty flow, which
     * completes at once for any collector.
     */
    private val debugActionFlow = emptyFlow<List<DebugAction>>()
    override val debugActions: Flow<List<DebugAction>> get() = debugActionFlow
}
