/*
 * Broadcasts SDK lifecycle and tracking-state changes to SdkTrackingStateObserver instances, with
 * one notifier per SDK workspace. Each public on-method builds an SdkTrackingStateData with a
 * fixed state, an async flag and a payload, then hands it to the inherited notifyObservers.
 * notifyStateChange is the per-observer hook, and it forwards the data to onStateChange. Notifiers
 * live in a companion cache keyed by instance id, so callers obtain them through
 * getSdkTrackingStateNotifier and drop them with removeInstance or clear.
 */
package com.moengage.core.internal.notifier.sdkstate

import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.collection.buildDataMap
import com.moengage.core.internal.collection.emptyDataMap
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.storage.StorageEncryptionState
import com.moengage.core.internal.notifier.BaseNotifier
import com.moengage.core.internal.storage.database.DbAdapter

internal class SdkTrackingStateNotifier(private val sdkInstance: SdkInstance) :
    BaseNotifier<SdkTrackingStateData, SdkTrackingStateObserver>(
        sdkInstance = sdkInstance,
        tag = "Core_SdkTrackingStateNotifier"
    ) {

    override fun notifyStateChange(
        observer: SdkTrackingStateObserver,
        data: SdkTrackingStateData
    ) {
        observer.onStateChange(data)
    }

    fun onDataTrackingOptIn() {
        val data = SdkTrackingStateData(
            state = SdkTrackingState.DATA_TRACKING_OPTED_IN,
            shouldHandleAsync = false,
            data = emptyDataMap()
        )
        notifyObservers(data)
    }

    fun onDataTrackingOptOut() {
        val data = SdkTrackingStateData(
            state = SdkTrackingState.DATA_TRACKING_OPTED_OUT,
            shouldHandleAsync = false,
            data = emptyDataMap()
        )
        notifyObservers(data)
    }

    fun onSDKEnvironmentSwitch() {
        val data = SdkTrackingStateData(
            state = SdkTrackingState.SDK_ENVIRONMENT_SWITCHED,
            shouldHandleAsync = false,
            data = emptyDataMap()
        )
        notifyObservers(data)
    }

    /**
     * This is the only event in this class that sets shouldHandleAsync to true; every other method
     * passes false.
     */
    fun onSDKRemoteConfigSync() {
        val data = SdkTrackingStateData(
            state = SdkTrackingState.SDK_REMOTE_CONFIG_SYNCED,
            shouldHandleAsync = true,
            data = emptyDataMap()
        )
        notifyObservers(data)
    }

    /**
     * Observers must read this payload by the exact string keys used below, so renaming a key here
     * means changing every reader too.
     */
    fun onSDKStorageStateChange(
        previousState: StorageEncryptionState,
        currentState: StorageEncryptionState,
        previousSdkInstance: SdkInstance,
        unEncryptedDbAdapter: DbAdapter,
        encryptedDbAdapter: DbAdapter
    ) {
        val data = buildDataMap {
            // The encryption states are stored as enum names (strings), while the SdkInstance and
            // both adapters are stored as the objects themselves.
            put("previousStorageEncryptionState", previousState.name)
            put("currentStorageEncryptionState", currentState.name)
            put("previousStorageSdkInstance", previousSdkInstance)
            put("encryptedDBAdapter", encryptedDbAdapter)
            put("unEncryptedDBAdapter", unEncryptedDbAdapter)
        }
        val taskData = SdkTrackingStateData(
            state = SdkTrackingState.SDK_STORAGE_STATE_CHANGED,
            shouldHandleAsync = false,
            data = data
        )
        notifyObservers(taskData)
    }

    /**
     * The payload carries the caller's flag together with this notifier's workspace id, so
     * observers can tell which workspace was de-initialised.
     */
    fun onSdkDeInitialised(shouldDeInitialiseGlobalInstance: Boolean) {
        val taskData = SdkTrackingStateData(
            state = SdkTrackingState.SDK_DE_INITIALISED,
            shouldHandleAsync = false,
            data = buildDataMap {
                put("shouldDeInitialiseGlobalInstance", shouldDeInitialiseGlobalInstance)
                // The workspace id comes from instanceMeta.instanceId, which is the same id the
                // companion caches this notifier under.
                put("workspaceId", sdkInstance.instanceMeta.instanceId)
            }
        )
        notifyObservers(taskData)
    }

    fun onSdkDisable() {
        val taskData =
            SdkTrackingStateData(
                state = SdkTrackingState.SDK_DISABLED,
                shouldHandleAsync = false,
                data = emptyDataMap()
            )
        notifyObservers(taskData)
    }

    fun onSdkEnable() {
        val taskData = SdkTrackingStateData(
            state = SdkTrackingState.SDK_ENABLED,
            shouldHandleAsync = false,
            data = emptyDataMap()
        )
        notifyObservers(taskData)
    }

    fun onSdkInitialised() {
        val taskData = SdkTrackingStateData(
            state = SdkTrackingState.SDK_INITIALISED,
            shouldHandleAsync = false,
            data = buildDataMap {
                // The initialised event carries the workspace id, as de-initialisation does; the
                // other events send an empty map.
                put("workspaceId", sdkInstance.instanceMeta.instanceId)
            }
        )
        notifyObservers(taskData)
    }

    fun onSetupSdkForBackgroundMode() {
        val taskData = SdkTrackingStateData(
            state = SdkTrackingState.SETUP_SDK_FOR_BACKGROUND_MODE,
            shouldHandleAsync = false,
            data = emptyDataMap()
        )
        notifyObservers(taskData)
    }

    companion object {

        /**
         * This cache sits in the companion object, so one cache is shared by all SDK instances in
         * the process.
         */
        private val sdkTrackingStateNotifier = CachedInstanceProvider<SdkTrackingStateNotifier>()

        /**
         * Returns [SdkTrackingStateNotifier] instance for the given SDK instance.
         * Creates the notifier if none exists yet for the provided SDK instance.
         */
        internal fun getSdkTrackingStateNotifier(sdkInstance: SdkInstance): SdkTrackingStateNotifier {
            // The lookup uses only the instance id, so a second SdkInstance object with the same
            // id gets back the notifier built from the first one.
            return sdkTrackingStateNotifier.getOrPut(sdkInstance.instanceMeta.instanceId) {
                SdkTrackingStateNotifier(sdkInstance)
            }
        }

        internal fun removeInstance(instanceId: String) {
            // Only the notifier for this id is dropped; a later getSdkTrackingStateNotifier call
            // for that id builds a fresh one.
            sdkTrackingStateNotifier.removeInstance(instanceId)
        }

        internal fun clear() {
            // Every cached notifier is discarded, for all instance ids at once.
            sdkTrackingStateNotifier.clear()
        }
    }
}
