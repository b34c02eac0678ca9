package com.moengage.core.internal.notifier.appstate

import android.app.Activity
import android.content.Intent
import androidx.annotation.VisibleForTesting
import com.moengage.core.internal.collection.emptyDataMap
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.notifier.getActivityStateData
import com.moengage.core.internal.notifier.getOnNewIntentStateData
import java.util.Collections
import java.util.LinkedHashSet

/**
 * [GlobalAppStateNotifier] represents the application states to all the observers. This is the global
 * counterpart of [AppStateNotifier].
 *
 * It provides support for any number of observers.
 *
 * This component has a cache that can be used for replay purposes for late state changes. This is
 * maintained based on the AppState's.
 */
internal object GlobalAppStateNotifier {

    private const val TAG = "Core_GlobalAppStateNotifier"

    /**
     * A LinkedHashSet keeps registration order and ignores duplicate adds; the wrapper serialises
     * single calls but not iteration.
     */
    private val observers: MutableSet<AppStateObserver> =
        Collections.synchronizedSet(LinkedHashSet())

    private val stateCache = AppStateCache()

    fun onActivityStateChange(state: AppState, activity: Activity) {
        Logger.print { "$TAG onActivityStateChange() : $state and $activity" }
        // Activity states are built with shouldHandleAsync false; intent and app-level states use
        // true.
        val data = AppStateData(state, false, getActivityStateData(activity))
        // The cache is updated before observers are notified, so an observer added meanwhile can
        // receive this state from the replay.
        when (state) {
            AppState.ACTIVITY_STOPPED, AppState.ACTIVITY_DESTROYED -> {
                stateCache.trim(activity)
            }
            AppState.ACTIVITY_ON_NEW_INTENT -> {
                // Don't add to cache
            }
            else -> stateCache.add(data)
        }
        notifyObservers(data)
    }

    fun onActivityStateChange(state: AppState, intent: Intent) {
        // Intent states bypass the cache, so late observers never see them.
        notifyObservers(AppStateData(state, true, getOnNewIntentStateData(intent)))
    }

    fun onAppBackground() {
        Logger.print { "$TAG onAppBackground() : " }
        AppStateData(AppState.APP_BACKGROUND, true, emptyDataMap()).apply {
            // Dropping all activity entries leaves late observers this state plus later activity
            // states only.
            stateCache.reset(this)
            notifyObservers(this)
        }
    }

    fun onAppForeground() {
        Logger.print { "$TAG onAppForeground() : " }
        AppStateData(AppState.APP_FOREGROUND, true, emptyDataMap()).apply {
            stateCache.reset(this)
            notifyObservers(this)
        }
    }

    /**
     * Add a new [observer] to listen to the states.
     *
     * Upon registering the current state is reported in terms of whatever is cached in the cache.
     * This operation is safe to be called from any thread. This operation is safe to be repeated
     * with the same observer multiple times.
     *
     * @param observer To be registered.
     */
    fun addObserver(observer: AppStateObserver) {
        try {
            // The observer is added before the replay, so a state arriving during the replay can
            // reach it twice. Adding it again leaves the set unchanged but replays the cache
            // again.
            observers.add(observer)
            stateCache.flush(
                onEach = observer::onStateChange,
                onError = { Logger.print(1, it) { "$TAG addObserver() : replay failed for $observer" } }
            )
        } catch (t: Throwable) {
            Logger.print(1, t) { "$TAG addObserver() : " }
        }
    }

    /**
     * Removes the [observer] from listening to the states.
     *
     * This operation is safe to be called from any thread. This operation is safe to be
     * repeated with the same observer multiple times.
     *
     * @param observer To be removed.
     */
    fun removeObserver(observer: AppStateObserver) {
        try {
            observers.remove(observer)
        } catch (t: Throwable) {
            Logger.print(1, t) { "$TAG removeObserver() : " }
        }
    }

    /**
     * Clears all the observers and its associated cache.
     */
    fun clearObservers() {
        // The cache is cleared before the observers.
        stateCache.clear()
        observers.clear()
    }

    private fun notifyObservers(data: AppStateData) {
        Logger.print { "$TAG notifyObservers() : Notifying observers - $data" }
        try {
            // Iterating a synchronized set requires holding its monitor. A copy is iterated so
            // that changing the set from inside a callback does not affect the remaining
            // observers.
            synchronized(observers) {
                observers.toList().forEach {
                    try {
                        it.onStateChange(data)
                    } catch (t: Throwable) {
                        Logger.print(1, t) { "$TAG notifyObservers() : " }
                    }
                }
            }
        } catch (t: Throwable) {
            Logger.print(1, t) { "$TAG notifyObservers() : " }
        }
    }

    @VisibleForTesting
    fun getObservers(): Set<AppStateObserver> {
        // Returns the live set, not a copy.
        return observers
    }

    @VisibleForTesting
    fun getStateCache() = stateCache.get()
}
