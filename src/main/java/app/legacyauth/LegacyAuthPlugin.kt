/*
 * Exposes stored legacy login data to Flutter over a method channel. Each call builds a fresh
 * LegacyAuthStore, then either returns the store's JSON export or clears its login keys.
 * onAttachedToEngine must run before any call, because it sets the lateinit channel and context.
 */
package app.legacyauth

import android.content.Context
import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LegacyAuthPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel : MethodChannel
    private lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.selsadex.bt_mysph")
        channel.setMethodCallHandler(this)

        context = flutterPluginBinding.applicationContext
    }

    /**
     * Unknown method names get notImplemented, so the Dart side receives a missing-implementation
     * error.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else if (call.method == "getLegacyAuthAndroidData") {
            val store = LegacyAuthStore(context)

            result.success(store.exportJson())
        } else if (call.method == "clearLegacyAuthAndroidData") {
            val store = LegacyAuthStore(context)

            store.clearStoredData()
            // Clearing has no value to return, so it succeeds with null.
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
