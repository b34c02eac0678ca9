/*
 * Contract for native handlers of a Flutter MethodChannel. setup binds a channel, invokeMethod
 * sends calls to Dart with optional result callbacks, and dispose unbinds the channel.
 */
package com.ps.bt.bt_flutter.channels

import io.flutter.plugin.common.MethodChannel

import java.util.HashMap

interface BaseChannel: MethodChannel.MethodCallHandler {
    fun setup(methodChannel: MethodChannel)
    fun invokeMethod(
        methodName: String,
        args: HashMap<String, String>? = null,
        onSuccessCallback: ((result: Any?) -> Unit)? = null,
        onErrorCallback: ((errorCode: String, errorMessage: String?, errorDetails: Any?) -> Unit)? = null,
        onNotImplementedCallback: (() -> Unit)? = null,
    )
    fun dispose()
}
