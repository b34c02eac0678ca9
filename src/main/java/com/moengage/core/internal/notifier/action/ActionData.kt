package com.moengage.core.internal.notifier.action

import com.moengage.core.internal.collection.Data
import com.moengage.core.internal.notifier.BaseData

/**
 * [ActionData] holds the Action and data that might be required by the associated observers.
 *
 * Observers can process these actions based on their requirement. The shouldHandleAsync
 * parameter tells whether the action is meant to be handled asynchronously.
 */
internal class ActionData(
    val action: Action,
    shouldHandleAsync: Boolean,
    data: Data
) : BaseData(shouldHandleAsync, data) {
    override fun toString(): String {
        return "ActionData(action=$action, shouldHandleSync=$shouldHandleAsync, data=$data)"
    }
}
