package com.moengage.inapp.internal.model.enums

/**
 * Tells a sync whether it ran on its interval or during logout.
 */
internal enum class UserFrequencyCappingActivitySyncType {

    /**
     * A scheduled job that runs in a predefined interval.
     */
    SCHEDULED,

    /**
     * A synchronous operation that runs during logout.
     */
    ON_LOGOUT
}
