/*
 * Turns each tracked event or user attribute into an ActionData that holds its Action and a data
 * map, then passes it to notifyObservers of BaseNotifier; notifyStateChange forwards each delivery
 * to the observer's onStateChange. The notifiers live in a companion-level provider under the
 * instance id, so callers reach them through getActionNotifier, and clear or removeInstance drops
 * them.
 */
package com.moengage.core.internal.notifier.action

import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.collection.buildDataMap
import com.moengage.core.internal.model.Attribute
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.notifier.BaseNotifier

/**
 * Tells the instance's observers of each event and user attribute tracked.
 */
internal class ActionNotifier(sdkInstance: SdkInstance) :
    BaseNotifier<ActionData, ActionObserver>(sdkInstance = sdkInstance, tag = "Core_ActionNotifier") {

    fun onEventTracked(event: Event) {
        notifyObservers(
            ActionData(Action.EVENT_TRACKED, true, buildDataMap {
                // The event's name and its attributes JSONObject go in under separate keys, so an
                // observer reads each one alone.
                put(EVENT_EXTRA_EVENT_NAME, event.name)
                put(EVENT_EXTRA_EVENT_ATTRIBUTES, event.attributes)
            })
        )
    }

    fun onUserAttributeTracked(attribute: Attribute) {
        notifyObservers(
            ActionData(Action.USER_ATTRIBUTE_TRACKED, true, buildDataMap {
                // The attribute's value is put in as it stands, with no conversion to text.
                put(EVENT_EXTRA_USER_ATTRIBUTE_NAME, attribute.name)
                put(EVENT_EXTRA_USER_ATTRIBUTE_VALUE, attribute.value)
            })
        )
    }

    override fun notifyStateChange(observer: ActionObserver, data: ActionData) {
        observer.onStateChange(data)
    }

    companion object {
        /**
         * One provider for the whole process, shared by every SDK instance.
         */
        private val actionNotifiers = CachedInstanceProvider<ActionNotifier>()

        internal fun getActionNotifier(sdkInstance: SdkInstance): ActionNotifier =
            actionNotifiers.getOrPut(sdkInstance.instanceMeta.instanceId) { ActionNotifier(sdkInstance) }

        internal fun clear() = actionNotifiers.clear()

        internal fun removeInstance(instanceId: String) = actionNotifiers.removeInstance(instanceId)
    }
}
