/*
 * Keeps a list of active tracker types and combines it with the configuration's entry/exit
 * aggregation flag to emit whether transition events should be published. Adding and removing
 * trackers update a state flow from coroutines on the given scope, so the changes apply
 * asynchronously. The combined flow re-evaluates whenever either input changes.
 */
package com.welredor.android.event

import com.welredor.android.config.ConfigProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * An implementation of [com.welredor.android.event.ShouldPublishTransitionEventsProvider]
 *
 * Combines [ConfigProvider] with whether a [TrackerType] has become active or inactive,
 * to produce a value emitted via a flow based on:
 *
 * Is Transition Event Aggregation Enabled && Is Page Tracker Active = No
 *
 */
internal class ShouldPublishTransitionEventsProviderImpl(
    configProvider: ConfigProvider,
    coroutineScope: CoroutineScope
) : ShouldPublishTransitionEventsProvider {

    private val scope: CoroutineScope = coroutineScope

    private val activeTrackers: MutableStateFlow<List<TrackerType>> = MutableStateFlow(emptyList())

    override fun addActiveTracker(tracker: TrackerType) {
        scope.launch {
            // The list keeps duplicates, so adding the same tracker twice records it twice.
            activeTrackers.emit(activeTrackers.value + tracker)
        }
    }

    override fun removeActiveTracker(tracker: TrackerType) {
        scope.launch {
            // Minus drops only the first match: [PAGE, PAGE] minus PAGE leaves [PAGE], so every
            // add needs its own remove.
            activeTrackers.emit(activeTrackers.value - tracker)
        }
    }

    /**
     * Shared lazily with a replay of one, so upstream starts with the first subscriber and later
     * subscribers get the latest state at once.
     */
    override val shouldPublishTransitionEvents: Flow<TransitionEventPublishingState> =
        configProvider
            .configurationFlow
            .map { it.isEntryExitAggregationEnabled }
            .combine(activeTrackers) { isAggregationEnabled, activeTrackers ->

                if (isAggregationEnabled && activeTrackers.contains(TrackerType.PAGE)) {
                    TransitionEventPublishingState.DISABLED
                } else {
                    TransitionEventPublishingState.ENABLED
                }
            }.shareIn(coroutineScope, SharingStarted.Lazily, 1)
}
