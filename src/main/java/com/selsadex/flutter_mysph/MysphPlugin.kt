/*
 * Exposes a Flutter method channel that reports the Android release string and lets Dart read or
 * wipe the login data held by LegacySharedPreferences. onAttachedToEngine sets the channel and the
 * application context, so it must run before any call. Each request builds a new
 * LegacySharedPreferences, which reopens the encrypted file on every call.
 */
package com.selsadex.flutter_mysph

import android.content.Context
import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** MysphPlugin */
class MysphPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * The application context rather than an Activity, so it stays valid for the life of the engine
   * attachment.
   */
  private lateinit var context : Context

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.selsadex.flutter_mysph")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext

  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if (call.method == "getLegacyAuthAndroidData") {
        // With no matching entries the reply is the string "{}".
        result.success(LegacySharedPreferences(context).exportAuthDataToJson())
    } else if (call.method == "clearLegacyAuthAndroidData") {
        LegacySharedPreferences(context).clearAuthData()
        // The null reply is sent once the removals have been handed to apply().
        result.success(null)
    }else {
      // Any other method name is answered with notImplemented on the Dart side.
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
