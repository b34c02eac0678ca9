package com.welredor.android.config

/**
 * The SDK's settings from the backend: the window ([jitterTimeInSeconds]) over which a device's
 * first requests are spread, and whether entry/exit (transition) events are aggregated into the
 * page and ad trackers' own events.
 */
data class Configuration(
    val jitterTimeInSeconds: Long = 0L,
    val isEntryExitAggregationEnabled: Boolean = false,
)
