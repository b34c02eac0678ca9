package com.welredor.android.debug

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP
import java.util.Date
import kotlinx.coroutines.flow.Flow

/** One thing the SDK did, as shown by a debug view. */
@RestrictTo(LIBRARY_GROUP)
interface DebugAction {
    val time: Date
}

/** An identity alias set or sent. */
@RestrictTo(LIBRARY_GROUP)
interface Identify : DebugAction {
    val tag: String
    val alias: String
    val priority: Int?
}

/** How the backend answered a send. */
@RestrictTo(LIBRARY_GROUP)
interface ServerResponse {
    val statusString: String
}

@RestrictTo(LIBRARY_GROUP)
data class EventTracked(val name: String, override val time: Date) : DebugAction

@RestrictTo(LIBRARY_GROUP)
data class EventPublished(val name: String, override val time: Date, val serverResponse: ServerResponse) : DebugAction

@RestrictTo(LIBRARY_GROUP)
data class AdRequest(val provider: String, val cohortsAttached: List<String>, override val time: Date) : DebugAction

@RestrictTo(LIBRARY_GROUP)
data class CohortUpdate(val currentCohorts: List<String>, override val time: Date) : DebugAction

/** Records what the SDK does for a debug view. */
interface DebugActionRecorder {
    suspend fun onAdRequestTargeted(provider: String, cohortsAttached: List<String>)
    suspend fun onCohortsUpdated(currentCohorts: List<String>)
    suspend fun onEventsPublished(events: List<EventPublished>)
    suspend fun onEventsTracked(events: List<EventTracked>)
    suspend fun onIdentification(alias: String, tag: String, priority: Int?, expiry: Date?, insertionResult: Identification.InsertionResult)
    suspend fun onIdentityPublished(alias: String, tag: String, priority: Int?, serverResponse: ServerResponse)
}

/** The recorded actions, newest list first. */
interface DebugActionProvider {
    val debugActions: Flow<List<DebugAction>>
}
