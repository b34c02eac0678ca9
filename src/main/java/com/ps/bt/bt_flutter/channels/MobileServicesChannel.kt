package com.ps.bt.bt_flutter.channels

/**
 * Channel contract that also lets native code ask whether Google Play services are usable.
 */
interface MobileServicesChannel : BaseChannel {
    fun isGMSAvailable(): Boolean
}
