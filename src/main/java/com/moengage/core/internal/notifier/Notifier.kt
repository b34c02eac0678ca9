/*
 * Forwards SDK lifecycle, storage, tracking-preference, app foreground/background, activity,
 * user-action and user-state signals to notifier objects, choosing each target from the given
 * SdkInstance through the notifiers' getter functions. The one exception is app-state work called
 * without an instance, which goes to the process-wide GlobalAppStateNotifier. Most methods first
 * log through the instance's logger, or through the static Logger on the global path, and then
 * delegate one call. Observers are registered and removed through the add/remove pairs.
 * clearInstance drops the cached notifiers for one instance id, and clearAllCachedInstances drops
 * all of them along with the global observers.
 */
package com.moengage.core.internal.notifier

import android.app.Activity
import android.content.Intent
import androidx.annotation.VisibleForTesting
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.Attribute
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.analytics.UserSession
import com.moengage.core.internal.model.storage.StorageEncryptionState
import com.moengage.core.internal.notifier.action.ActionNotifier
import com.moengage.core.internal.notifier.action.ActionObserver
import com.moengage.core.internal.notifier.appstate.AppState
import com.moengage.core.internal.notifier.appstate.AppStateNotifier
import com.moengage.core.internal.notifier.appstate.AppStateObserver
import com.moengage.core.internal.notifier.appstate.GlobalAppStateNotifier
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateNotifier
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateObserver
import com.moengage.core.internal.notifier.userstate.UserStateNotifier
import com.moengage.core.internal.notifier.userstate.UserStateObserver
import com.moengage.core.internal.storage.database.DbAdapter
import com.moengage.core.model.SdkState

/**
 * Keeps no fields of its own. Each call looks up its notifier through the getter instead of
 * holding a reference, so it always reaches whatever the getter returns for that instance at that
 * moment.
 */
object Notifier {

    /**
     * Prefix placed in front of every log message written here, so these lines can be picked out
     * from other log output.
     */
    private const val TAG = "Core_Notifier"

    /**
     * Activity-based overload. A null sdkInstance sends the change only to GlobalAppStateNotifier,
     * and a non-null one sends it only to that instance's AppStateNotifier; the two are never both
     * notified by one call.
     */
    internal fun notifyActivityStateChange(state: AppState, activity: Activity, sdkInstance: SdkInstance? = null) {
        if (sdkInstance == null) {
            Logger.print { "$TAG notifyActivityStateChange() : " }
            GlobalAppStateNotifier.onActivityStateChange(state, activity)
        } else {
            sdkInstance.logger.log { "$TAG notifyActivityStateChange() : " }
            AppStateNotifier.getAppStateNotifier(sdkInstance).onActivityStateChange(state, activity)
        }
    }

    /**
     * Intent-based twin of the overload above, with the same rule: null goes to the global
     * notifier, non-null to that instance's notifier.
     */
    internal fun notifyActivityStateChange(state: AppState, intent: Intent, sdkInstance: SdkInstance? = null) {
        if (sdkInstance == null) {
            Logger.print { "$TAG notifyActivityStateChange() : " }
            GlobalAppStateNotifier.onActivityStateChange(state, intent)
        } else {
            sdkInstance.logger.log { "$TAG notifyActivityStateChange() : " }
            AppStateNotifier.getAppStateNotifier(sdkInstance).onActivityStateChange(state, intent)
        }
    }

    /**
     * Adding and removing have to pass the same sdkInstance. Removing through a different instance
     * looks in a different notifier and leaves the original registration in place.
     */
    internal fun addActionObserver(sdkInstance: SdkInstance, observer: ActionObserver) {
        ActionNotifier.getActionNotifier(sdkInstance).addObserver(observer)
    }

    internal fun removeActionObserver(sdkInstance: SdkInstance, observer: ActionObserver) {
        ActionNotifier.getActionNotifier(sdkInstance).removeObserver(observer)
    }

    internal fun addUserStateObserver(sdkInstance: SdkInstance, observer: UserStateObserver) {
        UserStateNotifier.getUserStateNotifier(sdkInstance).addObserver(observer)
    }

    /**
     * Despite its shorter name, this is the counterpart of addUserStateObserver and acts on the
     * same UserStateNotifier.
     */
    internal fun removeStateObserver(sdkInstance: SdkInstance, observer: UserStateObserver) {
        UserStateNotifier.getUserStateNotifier(sdkInstance).removeObserver(observer)
    }

    internal fun addSdkTrackingStateObserver(sdkInstance: SdkInstance, observer: SdkTrackingStateObserver) {
        SdkTrackingStateNotifier.getSdkTrackingStateNotifier(sdkInstance).addObserver(observer)
    }

    /**
     * Counterpart of addSdkTrackingStateObserver, despite the reordered words in its name.
     */
    internal fun removeSdkStateTrackingObserver(sdkInstance: SdkInstance, observer: SdkTrackingStateObserver) {
        SdkTrackingStateNotifier.getSdkTrackingStateNotifier(sdkInstance)
            .removeObserver(observer)
    }

    internal fun addAppStateObserver(sdkInstance: SdkInstance, observer: AppStateObserver) {
        AppStateNotifier.getAppStateNotifier(sdkInstance).addObserver(observer)
    }

    internal fun removeAppStateObserver(sdkInstance: SdkInstance, observer: AppStateObserver) {
        AppStateNotifier.getAppStateNotifier(sdkInstance).removeObserver(observer)
    }

    /**
     * Overload without an instance that registers with the global notifier. Such an observer is
     * not removed by removeAppStateObserver(sdkInstance, observer). It goes only through the
     * one-argument overload, clearAllCachedInstances, or clearInstance with
     * shouldRemoveGlobalInstance set to true.
     */
    internal fun addAppStateObserver(observer: AppStateObserver) {
        GlobalAppStateNotifier.addObserver(observer)
    }

    internal fun removeAppStateObserver(observer: AppStateObserver) {
        GlobalAppStateNotifier.removeObserver(observer)
    }

    /**
     * Test reset. It clears all four per-instance notifier caches and the global observers without
     * any condition, whereas clearInstance touches only one instance id.
     */
    @VisibleForTesting
    fun clearAllCachedInstances() {
        Logger.print { "$TAG clearAllCachedInstances(): " }
        ActionNotifier.clear()
        UserStateNotifier.clear()
        AppStateNotifier.clear()
        SdkTrackingStateNotifier.clear()
        GlobalAppStateNotifier.clearObservers()
    }

    /**
     * Removes the cached entries for passed [instanceId].
     * If [shouldRemoveGlobalInstance] is `true`, the cached entries for globalApp state will be removed.
     */
    internal fun clearInstance(instanceId: String, shouldRemoveGlobalInstance: Boolean) {
        Logger.print { "$TAG clearInstance(): for $instanceId and shouldRemoveGlobalInstance: $shouldRemoveGlobalInstance" }
        // Every per-instance notifier type is cleared by id, so a notifier requested for this id
        // afterwards comes from the getter again rather than from an earlier reference held here.
        ActionNotifier.removeInstance(instanceId)
        UserStateNotifier.removeInstance(instanceId)
        AppStateNotifier.removeInstance(instanceId)
        SdkTrackingStateNotifier.removeInstance(instanceId)
        // Global observers are shared across instances, so they are cleared only on request. For
        // example, clearInstance("a", false) leaves them registered.
        if (shouldRemoveGlobalInstance) {
            GlobalAppStateNotifier.clearObservers()
        }
    }

    /**
     * SDK Tracking Notifiers
     * */
    internal fun notifySDKEnvironmentSwitched(sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$TAG notifySDKEnvironmentSwitched() : " }
        SdkTrackingStateNotifier.getSdkTrackingStateNotifier(sdkInstance).onSDKEnvironmentSwitch()
    }

    internal fun notifySDKRemoteConfigSync(sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$TAG notifySDKRemoteConfigSync() : " }
        SdkTrackingStateNotifier.getSdkTrackingStateNotifier(sdkInstance).onSDKRemoteConfigSync()
    }

    /**
     * sdkInstance picks which notifier to use, while previousSdkInstance and the two DbAdapters
     * are only passed along as data. The arguments are forwarded in the same order they are
     * received.
     */
    internal fun notifySDKStorageStateChanged(
        sdkInstance: SdkInstance,
        previousState: StorageEncryptionState,
        currentState: StorageEncryptionState,
        previousSdkInstance: SdkInstance,
        unEncryptedDbAdapter: DbAdapter,
        encryptedDbAdapter: DbAdapter,
    ) {
        sdkInstance.logger.log { "$TAG notifySDKStorageStateChanged() : " }
        SdkTrackingStateNotifier.getSdkTrackingStateNotifier(sdkInstance).onSDKStorageStateChange(
            previousState,
            currentState,
            previousSdkInstance,
            unEncryptedDbAdapter,
            encryptedDbAdapter,
        )
    }

    /**
     * The global-instance flag is passed through unchanged, and this object does not read it.
     */
    internal fun notifySdkDeInitialised(sdkInstance: SdkInstance, shouldDeInitialiseGlobalInstance: Boolean) {
        sdkInstance.logger.log { "$TAG notifySdkDeInitialised() : " }
        SdkTrackingStateNotifier.getSdkTrackingStateNotifier(sdkInstance)
            .onSdkDeInitialised(shouldDeInitialiseGlobalInstance)
    }

    internal fun notifySdkInitialised(sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$TAG notifySdkInitialised() : " }
        SdkTrackingStateNotifier.getSdkTrackingStateNotifier(sdkInstance).onSdkInitialised()
    }

    internal fun notifySetupSdkForBackgroundMode(sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$TAG notifySetupSdkForBackgroundMode() : " }
        SdkTrackingStateNotifier.getSdkTrackingStateNotifier(sdkInstance).onSetupSdkForBackgroundMode()
    }

    /**
     * App State Notifiers
     * */
    internal fun onAppBackground(sdkInstance: SdkInstance? = null) {
        if (sdkInstance == null) {
            GlobalAppStateNotifier.onAppBackground()
        } else {
            AppStateNotifier.getAppStateNotifier(sdkInstance).onAppBackground()
        }
    }

    /**
     * Routed the same way as onAppBackground: null goes to the global notifier, non-null to that
     * instance's notifier.
     */
    internal fun onAppForeground(sdkInstance: SdkInstance? = null) {
        if (sdkInstance == null) {
            GlobalAppStateNotifier.onAppForeground()
        } else {
            AppStateNotifier.getAppStateNotifier(sdkInstance).onAppForeground()
        }
    }

    /**
     * Sdk State Notifiers
     * */
    internal fun onDataTrackingPreferenceChanged(sdkInstance: SdkInstance, isTrackingOptedIn: Boolean) {
        sdkInstance.logger.log { "$TAG onDataTrackingPreferenceChanged() : $isTrackingOptedIn" }
        if (isTrackingOptedIn) {
            SdkTrackingStateNotifier.getSdkTrackingStateNotifier(sdkInstance).onDataTrackingOptIn()
        } else {
            SdkTrackingStateNotifier.getSdkTrackingStateNotifier(sdkInstance).onDataTrackingOptOut()
        }
    }

    /**
     * User Action Notifiers
     * */
    internal fun onEventTracked(sdkInstance: SdkInstance, event: Event) {
        sdkInstance.logger.log { "$TAG onEventTracked() : Even: $event" }
        ActionNotifier.getActionNotifier(sdkInstance).onEventTracked(event)
    }

    internal fun onUserAttributeTracked(sdkInstance: SdkInstance, attribute: Attribute) {
        sdkInstance.logger.log { "$TAG onUserAttributeTracked() : $attribute" }
        ActionNotifier.getActionNotifier(sdkInstance).onUserAttributeTracked(attribute)
    }

    /**
     * User State Notifiers
     * */
    internal fun onLogoutCompleted(sdkInstance: SdkInstance, isForcedLogout: Boolean) {
        sdkInstance.logger.log { "$TAG onLogoutCompleted() : " }
        // isForcedLogout is passed through unchanged; onLogoutStarted takes the same flag for the
        // start of the logout.
        UserStateNotifier.getUserStateNotifier(sdkInstance).onLogoutCompleted(isForcedLogout)
    }

    internal fun onLogoutStarted(sdkInstance: SdkInstance, isForcedLogout: Boolean) {
        sdkInstance.logger.log { "$TAG onLogoutStarted() : " }
        UserStateNotifier.getUserStateNotifier(sdkInstance).onLogoutStarted(isForcedLogout)
    }

    /**
     * Although it lives with the user-state methods, this targets the tracking-state notifier.
     * ENABLED maps to onSdkEnable and DISABLED maps to onSdkDisable.
     */
    internal fun onSdkChange(sdkInstance: SdkInstance, state: SdkState) {
        sdkInstance.logger.log { "$TAG onSdkChange() : $state" }
        when (state) {
            SdkState.ENABLED -> {
                SdkTrackingStateNotifier.getSdkTrackingStateNotifier(sdkInstance).onSdkEnable()
            }

            SdkState.DISABLED -> {
                SdkTrackingStateNotifier.getSdkTrackingStateNotifier(sdkInstance).onSdkDisable()
            }
        }
    }

    internal fun onSessionChanged(sdkInstance: SdkInstance, session: UserSession) {
        sdkInstance.logger.log { "$TAG onSessionChanged() : Session: $session" }
        // The session object is passed as is, and its string form goes only into the log line
        // above.
        UserStateNotifier.getUserStateNotifier(sdkInstance).onSessionChanged(session)
    }

    internal fun onUserDeletionCompleted(sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$TAG onUserDeletionCompleted() : " }
        UserStateNotifier.getUserStateNotifier(sdkInstance).onUserDeletionCompleted()
    }

    internal fun onUserDeletionStarted(sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$TAG onUserDeletionStarted() : " }
        UserStateNotifier.getUserStateNotifier(sdkInstance).onUserDeletionStarted()
    }

    /**
     * Map values can be null, and the map is forwarded unchanged.
     */
    internal fun onUserIdentitySet(sdkInstance: SdkInstance, identities: Map<String, String?>) {
        sdkInstance.logger.log { "$TAG onUserIdentitySet() : Identifiers: $identities" }
        UserStateNotifier.getUserStateNotifier(sdkInstance).onUserIdentitySet(identities)
    }

    /**
     * Argument order matters: identity is the current map and previousIdentity is the earlier one,
     * and both are forwarded in that order.
     */
    internal fun onUserIdentityUpdated(sdkInstance: SdkInstance, identity: Map<String, String?>, previousIdentity: Map<String, String?>) {
        UserStateNotifier.getUserStateNotifier(sdkInstance).onUserIdentityUpdated(identity, previousIdentity)
    }

    internal fun onUserRegistered(sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$TAG onUserRegistered() : " }
        UserStateNotifier.getUserStateNotifier(sdkInstance).onUserRegistered()
    }

    internal fun onUserUnRegistered(sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$TAG onUserUnRegistered() : " }
        UserStateNotifier.getUserStateNotifier(sdkInstance).onUserUnRegistered()
    }

    internal fun onUserUnRegistrationStart(sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$TAG onUserUnRegistrationStart() : " }
        UserStateNotifier.getUserStateNotifier(sdkInstance).onUserUnRegistrationStart()
    }

    /**
     * uniqueId is forwarded without any checks here, and no log line is written for this call.
     */
    internal fun onUserUniqueIdSet(sdkInstance: SdkInstance, uniqueId: String) {
        UserStateNotifier.getUserStateNotifier(sdkInstance).onUserUniqueIdSet(uniqueId)
    }
}
