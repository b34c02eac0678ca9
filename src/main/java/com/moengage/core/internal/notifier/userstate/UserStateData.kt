/*
 * Pairs a UserState with the async flag and payload kept by BaseData; toString prints all three
 * fields.
 */
package com.moengage.core.internal.notifier.userstate

import com.moengage.core.internal.collection.Data
import com.moengage.core.internal.notifier.BaseData

internal class UserStateData(
    val state: UserState,
    shouldHandleAsync: Boolean,
    data: Data
) : BaseData(shouldHandleAsync, data) {

    override fun toString(): String {
        return "UserStateData(state=$state, shouldHandleAsync=$shouldHandleAsync, data=$data)"
    }
}
