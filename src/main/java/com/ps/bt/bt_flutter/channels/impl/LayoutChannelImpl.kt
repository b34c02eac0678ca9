/*
 * Answers Flutter's layout query with whether the device is a tablet, read from the is_tablet
 * boolean resource; any other method gets notImplemented.
 */
package com.ps.bt.bt_flutter.channels.impl

import android.content.Context

import com.ps.bt.bt_flutter.R
import com.ps.bt.bt_flutter.channels.LayoutChannel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Channel to communicate layout information between the native host (Android) and the Flutter side.
 *
 */
class LayoutChannelImpl(
    private val context: Context,
) : BaseChannelImpl(), LayoutChannel {

    /**
     * Stores the channel through the base setup, so invokeMethod and dispose act on it.
     */
    override fun setup(methodChannel: MethodChannel) {
        super.setup(methodChannel)
        methodChannel.setMethodCallHandler(this)
    }

    /**
     * Handles method calls from the Flutter side.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getIsTablet" -> {
                val isTablet =
                    context.resources.getBoolean(R.bool.is_tablet)
                result.success(isTablet)
            }

            else -> result.notImplemented()
        }
    }
}
