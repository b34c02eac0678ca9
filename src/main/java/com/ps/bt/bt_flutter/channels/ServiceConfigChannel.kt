package com.ps.bt.bt_flutter.channels

import com.ps.bt.bt_flutter.data.model.ServiceConfig

import kotlinx.coroutines.flow.StateFlow

/**
 * Channel contract exposing the service configuration pushed from Flutter as an observable flow. A
 * StateFlow always holds a current value, so a collector receives one as soon as it starts.
 */
interface ServiceConfigChannel : BaseChannel {
    /**
     * A [StateFlow] that emits [ServiceConfig] updates received from the Flutter engine.
     * Collectors receive the latest configuration received via the "configuration" method call.
     * Initially emits a default [ServiceConfig].
     */
    val serviceConfigStateFlow: StateFlow<ServiceConfig?>
}
