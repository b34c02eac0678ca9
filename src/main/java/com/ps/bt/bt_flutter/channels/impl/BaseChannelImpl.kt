/*
 * Shared base for channel handlers. setup stores the MethodChannel and registers this object as
 * its call handler. invokeMethod sends calls to Dart through that channel and routes each Result
 * outcome to the matching optional callback, and dispose unregisters and clears the channel.
 * Subclasses supply only onMethodCall.
 */
package com.ps.bt.bt_flutter.channels.impl

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ps.bt.bt_flutter.channels.BaseChannel

import io.flutter.plugin.common.MethodChannel

import java.util.HashMap

abstract class BaseChannelImpl : BaseChannel {
    /**
     * Null before setup and after dispose; in that state invokeMethod sends nothing and no
     * callback fires.
     */
    var channel: MethodChannel? = null

    override fun setup(methodChannel: MethodChannel) {
        channel = methodChannel
        methodChannel.setMethodCallHandler(this)
        FirebaseCrashlytics.getInstance().log("Channel setup: ${javaClass.simpleName}")
    }

    override fun dispose() {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun invokeMethod(
        methodName: String,
        args: HashMap<String, String>?,
        onSuccessCallback: ((result: Any?) -> Unit)?,
        onErrorCallback: ((errorCode: String, errorMessage: String?, errorDetails: Any?) -> Unit)?,
        onNotImplementedCallback: (() -> Unit)?,
    ) {
        // A null args map is sent as an empty string, not null.
        channel?.invokeMethod(
            methodName,
            args ?: "",
            object : MethodChannel.Result {
                override fun success(result: Any?) {
                    onSuccessCallback?.invoke(result)
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    onErrorCallback?.invoke(errorCode, errorMessage, errorDetails)
                }

                override fun notImplemented() {
                    onNotImplementedCallback?.invoke()
                }
            }
        )
    }
}
