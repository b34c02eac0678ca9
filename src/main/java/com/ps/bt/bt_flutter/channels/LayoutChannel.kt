package com.ps.bt.bt_flutter.channels

/**
 * Channel to communicate layout information between the native host (Android) and the Flutter side.
 *
 */
interface LayoutChannel : BaseChannel
