package com.moengage.core.internal.notifier.appstate

import com.moengage.core.internal.collection.Data
import com.moengage.core.internal.notifier.BaseData

/**
 * [AppStateData] holds the AppState and data that might be required by the associated observers.
 */
internal class AppStateData(
    val state: AppState,
    shouldHandleAsync: Boolean,
    data: Data
) : BaseData(shouldHandleAsync, data) {

    override fun toString(): String {
        return "AppStateData(state=$state, shouldHandleAsync=$shouldHandleAsync, data=$data)"
    }
}
