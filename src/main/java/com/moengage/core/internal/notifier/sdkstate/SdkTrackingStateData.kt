/*
 * Pairs an SdkTrackingState with the async flag and data payload kept by BaseData; toString prints
 * all three fields.
 */
package com.moengage.core.internal.notifier.sdkstate

import com.moengage.core.internal.collection.Data
import com.moengage.core.internal.notifier.BaseData

internal class SdkTrackingStateData(
    val state: SdkTrackingState,
    shouldHandleAsync: Boolean,
    data: Data
) : BaseData(shouldHandleAsync, data) {
    override fun toString(): String {
        return "SdkTrackingStateData(state=$state, shouldHandleAsync=$shouldHandleAsync, data=$data)"
    }
}
