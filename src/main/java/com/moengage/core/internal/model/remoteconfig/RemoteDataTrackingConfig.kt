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

/**
 * The workspace's data tracking settings: sync intervals (millis or seconds, as named), the events per
 * report batch, blocked and flush events, and how long tracked attributes are kept.
 */
class RemoteDataTrackingConfig(
    val dataSyncRetryInterval: Long,
    val periodicSyncInterval: Long,
    val eventBatchCount: Int,
    val blockedEventsList: Set<String>,
    val flushEvents: Set<String>,
    val userAttributeCacheTime: Long,
    val blockedUniqueIdRegex: Set<String>,
    val gdprEvents: Set<String>,
    val isPeriodicFlushEnabled: Boolean,
    val blockedUserAttributes: Set<String>,
    val backgroundModeDataSyncInterval: Long,
    val maxBatchesPerSync: Int,
    val isBackgroundModeSyncEnabled: Boolean,
    val syncRetryCount: Long,
    val whitelistedEvents: Set<String>,
    val whitelistedOemList: Set<String>,
    val sessionAttributeCacheTime: Long,
    val blockedCustomDeviceAttributes: Set<String>,
)
