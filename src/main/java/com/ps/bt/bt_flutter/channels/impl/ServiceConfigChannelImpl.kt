/*
 * Receives a base URL and API key from Flutter through the configuration method and publishes them
 * as a ServiceConfig on a flow that native code can observe.
 */
package com.ps.bt.bt_flutter.channels.impl

import com.ps.bt.bt_flutter.channels.ServiceConfigChannel
import com.ps.bt.bt_flutter.data.model.ServiceConfig

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * Channel used to receive service configuration ([ServiceConfig])
 * from the Flutter engine.
 *
 * It listens for a specific method call ([CONFIG_METHOD]) from the Flutter
 * side and updates an internal [MutableStateFlow]. The latest configuration
 * can be observed from the [serviceConfigStateFlow].
 */
class ServiceConfigChannelImpl() : BaseChannelImpl(), ServiceConfigChannel {

    private val mutableConfigStateFlow = MutableStateFlow(ServiceConfig())

    /**
     * Exposed only as a read-only StateFlow, so only onMethodCall can change the value.
     */
    override val serviceConfigStateFlow: StateFlow<ServiceConfig?> = mutableConfigStateFlow

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            CONFIG_METHOD -> {
                // A missing argument becomes an empty string. For example, a call that carries
                // only baseURL still replaces the whole config and resets apiKey to empty.
                val baseURL = call.argument<String>("baseURL") ?: ""
                val apiKey = call.argument<String>("apiKey") ?: ""
                mutableConfigStateFlow.update { ServiceConfig(baseURL, apiKey) }
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    companion object {
        const val CONFIG_METHOD = "configuration"
    }
}
