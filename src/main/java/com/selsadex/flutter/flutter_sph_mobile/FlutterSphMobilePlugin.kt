/*
 * Bridges a Flutter engine to native Android services. On engine attach it opens a method channel
 * and registers an in-app purchase handler. On activity attach it builds analytics and auth
 * channels around the current ComponentActivity. The purchase service reads the activity lazily
 * through a weak reference, so it only sees an activity while one is attached. Config-change
 * detach and reattach run the same steps as full detach and attach, and engine detach unregisters
 * and disposes everything.
 */
package com.selsadex.flutter.flutter_sph_mobile

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.annotation.NonNull
import com.selsadex.flutter.flutter_sph_mobile.channels.AnalyticsChannel
import com.selsadex.flutter.flutter_sph_mobile.channels.AuthChannel
import com.selsadex.flutter.flutter_sph_mobile.channels.impl.AnalyticsChannelImpl
import com.selsadex.flutter.flutter_sph_mobile.channels.impl.AuthChannelImpl
import com.selsadex.flutter.flutter_sph_mobile.iap.IAPServiceImpl
import com.selsadex.flutter.flutter_sph_mobile.ui.dialog.BiometricDialogFactoryProvider
import com.selsadex.flutter.flutter_sph_mobile.ui.dialog.CustomBiometricDialogFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import java.lang.ref.WeakReference
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import sg.com.selsadex.platform.android.mysph.login.views.biometric.BiometricDialogFactory
import unnamed.InAppPurchaseApi

class FlutterSphMobilePlugin : FlutterPlugin,
    MethodCallHandler, ActivityAware {

  private val name = "flutter_sph_mobile"
  private lateinit var messenger: BinaryMessenger
  private var analyticsChannel: AnalyticsChannel? = null
  private var authChannel : AuthChannel? = null

  /**
   * Starts empty, so the purchase service's get() yields null before any activity attaches and
   * again after clearActivity.
   */
  private var activityRef = WeakReference<ComponentActivity>(null)

  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var mainChannel: MethodChannel

  private lateinit var context: Context
  private var platformIAPService: InAppPurchaseApi? = null

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {

    context = flutterPluginBinding.applicationContext
    messenger = flutterPluginBinding.binaryMessenger
    mainChannel = MethodChannel(messenger, name)
    mainChannel.setMethodCallHandler(this)


    // A lambda is passed instead of an activity because at engine attach no activity has been
    // attached yet.
    platformIAPService = IAPServiceImpl({ activityRef.get() })
    InAppPurchaseApi.setUp(messenger, platformIAPService)
  }

  private fun clearActivity() {
    activityRef.clear()
  }

  /**
   * Does nothing when the host is not a ComponentActivity, leaving the weak reference and earlier
   * channels as they were.
   */
  private fun setupChannels(binding: ActivityPluginBinding) {
    (binding.activity as? ComponentActivity)?.also { activity ->
      activityRef = WeakReference(activity)
      analyticsChannel = AnalyticsChannelImpl(messenger)

      // Uses the activity's own factory when it implements the provider interface, otherwise the
      // default custom factory.
      val biometricDialogFactory: BiometricDialogFactory =
        (activity as? BiometricDialogFactoryProvider)?.provideBiometricDialogFactory()
          ?: CustomBiometricDialogFactory()

      authChannel = AuthChannelImpl(
        activity = activity,
        messenger = messenger,
        biometricDialogFactory = biometricDialogFactory
      )

    }
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    setupChannels(binding)
  }

  override fun onDetachedFromActivity() {
    clearActivity()
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    setupChannels(binding)
  }

  override fun onDetachedFromActivityForConfigChanges() {
    clearActivity()
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
    with(binding) {
      // Passing null removes the purchase handler registered at engine attach.
      InAppPurchaseApi.setUp(binaryMessenger, null)
      authChannel?.dispose()
      analyticsChannel?.dispose()

      mainChannel.setMethodCallHandler(null)
      platformIAPService = null
    }
  }

  /**
   * Every call on the main channel is answered as not implemented; work goes through the purchase
   * API and the analytics and auth channels.
   */
  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    result.notImplemented()
  }
}
