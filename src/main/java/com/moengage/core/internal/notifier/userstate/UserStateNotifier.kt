/*
 * Reports the user's state changes, such as logout, deletion, registration, session, identities
 * and unique id, to the instance's observers. Each public method builds a UserStateData through
 * the private notify, with a UserState and a data map holding that change's values.
 * notifyObservers of BaseNotifier delivers the data, and notifyStateChange hands it to each
 * observer's onStateChange. The notifiers sit in a companion-level provider under the instance id,
 * and getUserStateNotifier builds one the first time an instance asks.
 */
package com.moengage.core.internal.notifier.userstate

import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.collection.buildDataMap
import com.moengage.core.internal.collection.emptyDataMap
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.analytics.UserSession
import com.moengage.core.internal.notifier.BaseNotifier

/**
 * Tells the instance's observers of the user's state changes.
 */
internal class UserStateNotifier(sdkInstance: SdkInstance) :
    BaseNotifier<UserStateData, UserStateObserver>(sdkInstance = sdkInstance, tag = "Core_UserStateNotifier") {

    /**
     * Every notification passes through here with the flag set to false. States that carry no
     * values get an empty data map rather than null.
     */
    private fun notify(state: UserState, data: com.moengage.core.internal.collection.Data = emptyDataMap()) =
        notifyObservers(UserStateData(state, false, data))

    /**
     * Logout start and logout end both put the flag under the same "isForcedLogout" key, so one
     * observer can read either state the same way.
     */
    fun onLogoutStarted(isForcedLogout: Boolean) =
        notify(UserState.LOGOUT_STARTED, buildDataMap { put("isForcedLogout", isForcedLogout) })

    fun onLogoutCompleted(isForcedLogout: Boolean) =
        notify(UserState.LOGOUT_COMPLETED, buildDataMap { put("isForcedLogout", isForcedLogout) })

    fun onUserDeletionStarted() = notify(UserState.USER_DELETION_STARTED)

    fun onUserDeletionCompleted() = notify(UserState.USER_DELETION_COMPLETED)

    fun onUserRegistered() = notify(UserState.USER_REGISTERED)

    fun onUserUnRegistrationStart() = notify(UserState.USER_UN_REGISTRATION_STARTED)

    fun onUserUnRegistered() = notify(UserState.USER_UN_REGISTERED)

    /**
     * The UserSession object goes in whole under "session", not as separate fields.
     */
    fun onSessionChanged(session: UserSession) =
        notify(UserState.SESSION_CHANGED, buildDataMap { put("session", session) })

    fun onUserIdentitySet(identities: Map<String, String?>) =
        notify(UserState.USER_IDENTITY_SET, buildDataMap { put("identities", identities) })

    /**
     * An update carries the new identities under "identities" and the replaced ones under
     * "previousIdentities". A plain set carries only the first key.
     */
    fun onUserIdentityUpdated(identities: Map<String, String?>, previousIdentities: Map<String, String?>) =
        notify(UserState.USER_IDENTITY_UPDATED, buildDataMap {
            put("identities", identities)
            put("previousIdentities", previousIdentities)
        })

    /**
     * The unique id goes in under "uid".
     */
    fun onUserUniqueIdSet(uniqueId: String) =
        notify(UserState.USER_UNIQUE_ID_SET, buildDataMap { put("uid", uniqueId) })

    override fun notifyStateChange(observer: UserStateObserver, data: UserStateData) {
        observer.onStateChange(data)
    }

    companion object {
        /**
         * One provider for the whole process, shared by every SDK instance; removeInstance drops
         * the notifier of a single instance.
         */
        private val userStateNotifiers = CachedInstanceProvider<UserStateNotifier>()

        internal fun getUserStateNotifier(sdkInstance: SdkInstance): UserStateNotifier =
            userStateNotifiers.getOrPut(sdkInstance.instanceMeta.instanceId) { UserStateNotifier(sdkInstance) }

        internal fun clear() = userStateNotifiers.clear()

        internal fun removeInstance(instanceId: String) = userStateNotifiers.removeInstance(instanceId)
    }
}
