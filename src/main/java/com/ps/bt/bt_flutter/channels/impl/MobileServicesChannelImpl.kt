/*
 * Tells Flutter whether Google Play services can be used on the device, checking through
 * GoogleApiAvailability.
 */
package com.ps.bt.bt_flutter.channels.impl

import android.content.Context

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.ps.bt.bt_flutter.channels.MobileServicesChannel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MobileServicesChannelImpl(
    private val context: Context,
) : BaseChannelImpl(), MobileServicesChannel {

    override fun isGMSAvailable(): Boolean {
        val availability = GoogleApiAvailability.getInstance()
        val resultCode = availability.isGooglePlayServicesAvailable(context)
        // Any result code other than SUCCESS, such as missing, outdated or disabled services,
        // counts as unavailable.
        return resultCode == ConnectionResult.SUCCESS
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Unknown method names get false rather than notImplemented, so Dart always receives a
        // boolean.
        when (call.method) {
            "isGMSAvailable" -> result.success(isGMSAvailable())
            else -> result.success(false)
        }
    }
}
