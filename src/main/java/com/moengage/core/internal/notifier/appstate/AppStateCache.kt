package com.moengage.core.internal.notifier.appstate

import android.app.Activity

/**
 * [AppStateCache] maintains the cache of all observable states from State Change.
 *
 * States are added and managed based on the current app state.
 *
 * App Background -> Cache is reset
 * App Foreground -> Cache is reset
 *
 * Activity Created -> Cache add methods
 * Activity Started -> Cache add methods
 * Activity Paused-> Cache add methods
 * Activity Resumed -> Cache add methods
 * Activity Stopped -> Cache removes the data with the current stopped activity to prevent leaks
 * Activity Destroyed -> Cache removes the data with current activity destroyed to prevent leaks
 *
 * All these operations are thread safe to prevent any concurrency issues.
 */
internal class AppStateCache {

    /**
     * Insertion order is the order in which states are replayed to late observers.
     */
    private val cache = ArrayDeque<AppStateData>()
    private val lock = Any()

    fun reset(data: AppStateData) {
        synchronized(lock) {
            cache.clear()
            cache.addLast(data)
        }
    }

    fun add(data: AppStateData) {
        synchronized(lock) {
            cache.addLast(data)
        }
    }

    fun trim(activity: Activity) {
        synchronized(lock) {
            // Entries are matched by equality on the stored activity; entries without one, such as
            // app foreground or background, always stay.
            cache.removeAll { cached ->
                cached.data.getObject<Activity>("activityInstance") == activity
            }
        }
    }

    fun get(): List<AppStateData> {
        synchronized(lock) {
            return cache.toList()
        }
    }

    /**
     * Works on a snapshot taken under the lock, so callbacks run without holding it and may call
     * add or trim; a failing callback is passed to onError and the rest still run.
     */
    fun flush(onEach: (AppStateData) -> Unit, onError: (Throwable) -> Unit) {
        get().forEach {
            try {
                onEach(it)
            } catch (t: Throwable) {
                onError(t)
            }
        }
    }

    fun clear() {
        synchronized(lock) {
            cache.clear()
        }
    }
}
