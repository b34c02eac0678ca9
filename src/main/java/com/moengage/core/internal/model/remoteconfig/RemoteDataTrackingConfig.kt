package com.moengage.core.internal.model.remoteconfig

import com.moengage.core.internal.remoteconfig.DEFAULT_FLUSH_EVENTS

internal fun getDefaultRemoteDataTrackingConfig(): RemoteDataTrackingConfig {
    // Arguments are positional, so their order must follow the constructor's parameter order.
    return RemoteDataTrackingConfig(
        1800000L,  // 30 Min
        60L,
        30,
        HashSet(),  // empty set
        HashSet(DEFAULT_FLUSH_EVENTS),  // flush events list
        43200L,
        HashSet(),  // empty set
        HashSet(),  // empty set
        true,
        HashSet(),  // empty set
        43200L,
        1000, false,
        3L,
        emptySet(),
        emptySet(),
        43200L,
        emptySet()
    )
}
