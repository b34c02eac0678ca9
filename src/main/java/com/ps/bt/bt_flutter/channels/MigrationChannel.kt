package com.ps.bt.bt_flutter.channels

/**
 * Marker channel contract that adds nothing beyond the base setup, invoke and dispose methods.
 */
interface MigrationChannel : BaseChannel
