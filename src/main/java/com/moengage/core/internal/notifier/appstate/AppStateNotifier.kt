/*
 * Turns app and activity lifecycle callbacks for one SDK instance into AppStateData and passes
 * them to notifyObservers, which is inherited from BaseNotifier. The updateCache override keeps an
 * AppStateCache of states seen since the last foreground or background change. The flushCache
 * override replays that cache to a single observer through notifyStateChange. The companion keeps
 * one notifier per SDK instance id.
 */
package com.moengage.core.internal.notifier.appstate

import android.app.Activity
import android.content.Intent
import androidx.annotation.VisibleForTesting
import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.collection.emptyDataMap
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.notifier.BaseNotifier
import com.moengage.core.internal.notifier.getActivityStateData
import com.moengage.core.internal.notifier.getOnNewIntentStateData

/**
 * [AppStateNotifier] maintains and notifies all the observers registered on it about the states
 * it observes.
 *
 * It also maintains a [AppStateCache] based on the select states that have been observed. These
 * states are cached based on the defined criteria. The cache is available to the observers
 * during their registration with the notifier.
 */
internal class AppStateNotifier(sdkInstance: SdkInstance) :
    BaseNotifier<AppStateData, AppStateObserver>(
        sdkInstance = sdkInstance,
        tag = "Core_AppStateNotifier",
    ) {

    private val appStateCache = AppStateCache()

    fun onAppForeground() {
        notifyObservers(AppStateData(AppState.APP_FOREGROUND, true, emptyDataMap()))
    }

    fun onAppBackground() {
        notifyObservers(AppStateData(AppState.APP_BACKGROUND, true, emptyDataMap()))
    }

    fun onActivityStateChange(state: AppState, activity: Activity) {
        // Each of the four entry points marks its data with shouldHandleAsync true.
        notifyObservers(AppStateData(state, true, getActivityStateData(activity)))
    }

    fun onActivityStateChange(state: AppState, intent: Intent) {
        notifyObservers(AppStateData(state, true, getOnNewIntentStateData(intent)))
    }

    /**
     * For example, FOREGROUND resets the cache to [FOREGROUND], then CREATED, STARTED and RESUMED
     * for activity A make it four entries, and STOPPED for A removes A's three entries, leaving
     * [FOREGROUND].
     */
    override fun updateCache(data: AppStateData) {
        when (data.state) {
            AppState.APP_FOREGROUND, AppState.APP_BACKGROUND -> {
                appStateCache.reset(data)
            }
            AppState.ACTIVITY_ON_NEW_INTENT -> {
                // Don't add to cache
            }
            AppState.ACTIVITY_STOPPED, AppState.ACTIVITY_DESTROYED -> {
                val activity =
                    data.data.getObject<Activity>("activityInstance") ?: return
                appStateCache.trim(activity)
            }
            else -> appStateCache.add(data)
        }
    }

    override fun notifyStateChange(observer: AppStateObserver, data: AppStateData) {
        observer.onStateChange(data)
    }

    override fun flushCache(observer: AppStateObserver, onError: (Throwable) -> Unit) {
        // flush works on a copy taken under the cache lock, and a failure while replaying one
        // entry goes to onError without stopping the remaining entries.
        appStateCache.flush({ notifyStateChange(observer, it) }, onError)
    }

    @VisibleForTesting
    fun getStateCache(): List<AppStateData> {
        return appStateCache.get()
    }

    companion object {
        private val appStateNotifiers = CachedInstanceProvider<AppStateNotifier>()

        /**
         * Notifiers are keyed by instanceId, so every call with the same id shares one notifier
         * and its cache.
         */
        internal fun getAppStateNotifier(sdkInstance: SdkInstance): AppStateNotifier =
            appStateNotifiers.getOrPut(sdkInstance.instanceMeta.instanceId) {
                AppStateNotifier(sdkInstance)
            }

        internal fun clear() = appStateNotifiers.clear()

        internal fun removeInstance(instanceId: String) = appStateNotifiers.removeInstance(instanceId)
    }
}
