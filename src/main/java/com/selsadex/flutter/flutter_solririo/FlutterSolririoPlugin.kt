package com.selsadex.flutter.flutter_solririo

import android.app.Activity
import android.content.Context
import androidx.annotation.MainThread
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Registers the method channel bridge to Solririo and the native event channels.
 *
 * The Solririo instance is provided **externally** - this plugin does not construct or own it.
 * The consuming Android app builds the `SolririoImpl` and hands it over via [attach] before Flutter starts,
 * e.g. from `Application.onCreate()`.
 *
 * Or from a custom `FlutterPlugin` as long as `attach(...)` runs before any Dart call arrives.
 */
class FlutterSolririoPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

  /**
   * Assigned in onAttachedToEngine. onDetachedFromEngine reads it, so a detach without a prior
   * attach would throw UninitializedPropertyAccessException.
   */
  private lateinit var methodChannel: MethodChannel
  private var applicationContext: Context? = null
  private var activityBinding: ActivityPluginBinding? = null
  /**
   * Holds one handle per event channel for the current engine. They are released and cleared
   * together on detach.
   */
  private val relayHandles = mutableListOf<SolririoEventRelay.Handle>()

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    applicationContext = binding.applicationContext
    methodChannel = MethodChannel(binding.binaryMessenger, CHANNEL_METHOD).also {
      it.setMethodCallHandler(this)
    }
    bindRelay(binding, CHANNEL_TAPPED, tappedRelay)
    bindRelay(binding, CHANNEL_AUTO_DOWNLOAD, autoDownloadRelay)
    bindRelay(binding, CHANNEL_PERMISSION, permissionRelay)
    bindRelay(binding, CHANNEL_ENABLED, enabledRelay)
    bindRelay(binding, CHANNEL_IN_APP, inAppRelay)
    bindRelay(binding, CHANNEL_PUSH_ANALYTICS, pushAnalyticsRelay)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    methodChannel.setMethodCallHandler(null)
    applicationContext = null
    // Detaching the handlers releases their subscriptions to the relays, so a re-attached engine never reaches
    // a dead one.
    relayHandles.forEach(SolririoEventRelay.Handle::release)
    // Clearing lets the next attach start with fresh handles and stops any handle from being
    // released twice.
    relayHandles.clear()
  }

  /** Opens a new handle on [relay] and serves it on the event channel [channel]. */
  private fun bindRelay(binding: FlutterPlugin.FlutterPluginBinding, channel: String, relay: SolririoEventRelay) {
    // The relays live in the companion object and are shared by every engine, so each binding
    // opens its own handle.
    val handle = relay.newHandle()
    relayHandles.add(handle)
    EventChannel(binding.binaryMessenger, channel).setStreamHandler(handle)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activityBinding = binding
  }

  /**
   * Config-change detach and final detach both unregister the launcher. Reattach only stores the
   * new binding.
   */
  override fun onDetachedFromActivityForConfigChanges() = releaseActivity()

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activityBinding = binding
  }

  override fun onDetachedFromActivity() = releaseActivity()

  private fun releaseActivity() {
    // An Activity can outlive a plugin rebind, so it must not be able to leak through the launcher registration.
    activityBinding?.activity?.let(SolririoPermissionLauncherStore::unregister)
    activityBinding = null
  }

  override fun onMethodCall(call: MethodCall, rawResult: MethodChannel.Result) {
    // Keep every completion on the main thread, whichever SDK callback produced it.
    val result = MainThreadResult(rawResult)

    // `isAttached` is answerable before the plugin binds to an engine, so it is handled ahead of the guards that
    // apply to every other method.
    if (call.method == "isAttached") {
      // Needs neither a context nor the engine, only whether attach has run.
      result.success(solririo != null)
      return
    }

    // The volatile field is read once, so a concurrent attach cannot swap the instance in the
    // middle of this call.
    val solririo = solririo
    if (solririo == null) {
      result.error(
        ERROR_NOT_ATTACHED,
        "FlutterSolririoPlugin.attach(solririo) has not been called. Attach the SolririoImpl instance from Application.onCreate().",
        null,
      )
      return
    }
    // This is null before onAttachedToEngine and after onDetachedFromEngine, even when Solririo is
    // attached.
    val context = applicationContext
    if (context == null) {
      result.error(ERROR_NOT_ATTACHED, "Plugin is not attached to a Flutter engine.", null)
      return
    }
    // Only exceptions thrown while dispatch runs are caught. A callback invoked after dispatch
    // returns is outside this try.
    try {
      dispatch(call, result, solririo, context)
    } catch (t: Throwable) {
      // Report any SDK exception as a structured error instead of letting it crash the platform channel.
      result.error(ERROR_NATIVE, t.message ?: t.toString(), null)
    }
  }

  private fun dispatch(call: MethodCall, result: MethodChannel.Result, solririo: SolririoHandle, context: Context) {
    when (call.method) {

      // --- Identity ---------------------------------------------------------------------------------------------

      "onLogin" -> completeWrite(
        result,
        "onLogin",
        solririo.onLogin(call.argument<String>("identity")),
      )

      "onLogout" -> completeWrite(result, "onLogout", solririo.onLogout())

      // --- Push token / topics ------------------------------------------------------------------------------------

      "getTokens" -> solririo.getTokens { tokens -> result.success(tokens) }

      "getTopics" -> solririo.getTopics(
        context = context,
        onSuccess = { topics -> result.success(topics) },
        onError = { code, message -> result.error(ERROR_TOPICS, message, code) },
      )

      // `syncTopics` is a no-op on Android.
      "syncTopics" -> result.success(null)

      // --- Versioned editorial topics -------------------------------------------------------------------------

      "updateEditorialTopics" -> {
        // A missing "topics" argument is passed on as an empty map rather than rejected.
        val topics = call.argument<Map<String, Boolean>>("topics") ?: emptyMap()
        solririo.updateEditorialTopics(
          topics = topics,
          onSuccess = { result.success(null) },
          onError = { code, message -> result.error(ERROR_TOPICS, message, code) },
        )
      }

      // --- Subscribed editorial topic codes -------------------------------------------------------------------

      "subscribedTopicCodes" -> solririo.getTopics(
        context = context,
        onSuccess = { topics ->
          // Only the codes of the editorial topics the user is subscribed to.
          @Suppress("UNCHECKED_CAST")
          val codes = (topics["editorial"] as? List<Map<String, Any?>>)
            ?.filter { it["isSubscribed"] == true }
            ?.mapNotNull { it["code"] as? String }
            ?: emptyList()
          result.success(codes)
        },
        onError = { code, message -> result.error(ERROR_TOPICS, message, code) },
      )

      // --- Read accessors ---------------------------------------------------------------------------------------

      "isNotificationsEnabled" -> result.success(solririo.isNotificationsEnabled(context))

      "isAutoDownloadEnabled" -> {
        // A missing pub becomes an empty string and goes through the same lookup as any other
        // value.
        val pub = call.argument<String>("pub").orEmpty()
        val topic = solririo.autoDownloadTopicOrNull(pub)
        if (topic == null) {
          result.error(
            ERROR_UNSUPPORTED_VALUE,
            "Auto-download pub '$pub' has no AutodownloadTopics member on Android (only zb, sm, st, bt, bh and tm exist).",
            pub,
          )
        } else {
          result.success(solririo.isAutoDownloadEnabled(topic))
        }
      }

      // --- Writes --------------------------------------------------------------------------------------------

      "enableNotifications" -> completeWrite(
        result,
        "enableNotifications",
        solririo.enableNotifications(call.argument<Boolean>("enabled") ?: false),
      )

      "subscribe" -> completeWrite(
        result,
        "subscribe",
        solririo.subscribe(call.argument<String>("topicCode").orEmpty()),
      )

      "unsubscribe" -> completeWrite(
        result,
        "unsubscribe",
        solririo.unsubscribe(call.argument<String>("topicCode").orEmpty()),
      )

      "enableAutoDownload" -> {
        val pub = call.argument<String>("pub").orEmpty()
        // An absent "enabled" argument means disable.
        val enabled = call.argument<Boolean>("enabled") ?: false
        val topic = solririo.autoDownloadTopicOrNull(pub)
        if (topic == null) {
          result.error(
            ERROR_UNSUPPORTED_VALUE,
            "Auto-download pub '$pub' has no AutodownloadTopics member on Android (only zb, sm, st, bt, bh and tm exist).",
            pub,
          )
        } else {
          completeWrite(result, "enableAutodownload", solririo.enableAutoDownload(topic, enabled))
        }
      }

      "updateAutoDownloads" -> {
        // Keyed by pub. An unknown pub fails the whole call rather than silently dropping a user's toggle.
        val pubs = call.argument<Map<String, Boolean>>("pubs") ?: emptyMap()
        // Every key is checked before anything is written, so a bad key leaves all toggles
        // unchanged. For example, unknown keys x and y return the error data "x,y".
        val unknown = pubs.keys.filter { solririo.autoDownloadTopicOrNull(it) == null }
        if (unknown.isNotEmpty()) {
          result.error(
            ERROR_UNSUPPORTED_VALUE,
            "Auto-download pubs $unknown have no AutodownloadTopics member on Android.",
            unknown.joinToString(","),
          )
        } else {
          // The map's values are passed through unconverted.
          solririo.updateAutoDownloads(
            pubs = pubs,
            onSuccess = { result.success(null) },
            onError = { code, message -> result.error(ERROR_TOPICS, message, code) },
          )
        }
      }

      // --- System notification settings ------------------------------------------------------------------------------

      "openNotificationSettings" -> {
        // Prefer the foreground Activity; the application context is only a fallback.
        solririo.openNotificationSettings(activityBinding?.activity ?: context)
        // Completes as soon as the settings screen is requested. It does not wait for the user to
        // return.
        result.success(null)
      }

      // --- In-app messaging ----------------------------------------------------------------------------------------

      "showInAppMessages" -> {
        solririo.showInAppMessages(activityBinding?.activity ?: context)
        result.success(null)
      }

      "setInAppContext" -> {
        // An absent list becomes an empty one and null entries are dropped, so [null, "a"] becomes
        // ["a"].
        val values = call.argument<List<String?>>("contexts").orEmpty().filterNotNull().toSet()
        solririo.setInAppContext(values)
        result.success(null)
      }

      "resetInAppContext" -> {
        solririo.resetInAppContext()
        result.success(null)
      }

      "showInAppNudges" -> {
        solririo.showInAppNudges(activityBinding?.activity ?: context)
        result.success(null)
      }

      // --- Permission -----------------------------------------------------------------------------------------

      "getPermissionStatus" -> solririo.getPermissionStatus(context) { result.success(it) }

      "requestPermission", "requestProvisionalPermission" -> requestPermission(solririo, result)

      else -> result.notImplemented()
    }
  }

  /**
   * Serves both "requestPermission" and "requestProvisionalPermission" with no difference between
   * them.
   */
  private fun requestPermission(solririo: SolririoHandle, result: MethodChannel.Result) {
    val activity = activityBinding?.activity
    if (activity == null) {
      result.error(ERROR_NO_ACTIVITY, "A notification permission request needs a foreground Activity.", null)
      return
    }

    // If the registered launcher belongs to a different Activity, fail loudly with an actionable message instead
    // of letting the request go nowhere.
    val owner = SolririoPermissionLauncherStore.owner
    // Identity comparison. An owner that is not an Activity, including null, passes this check and
    // is left to requestPermission below.
    if (owner is Activity && owner !== activity) {
      result.error(
        ERROR_LAUNCHER_NOT_REGISTERED,
        "The registered permission launcher belongs to ${owner::class.java.simpleName}, but " +
          "${activity::class.java.simpleName} is in front. Register a launcher in every Activity that can " +
          "host Flutter, and call SolririoPermissionLauncherStore.unregister(this) from onDestroy.",
        null,
      )
      return
    }
    // `requestPermission` reports an unregistered launcher as false, so a call must complete on every path.
    if (!solririo.requestPermission { permissionRelay.emit(it); result.success(it) }) {
      // Only the false return is handled here. When true, the callback is expected to complete the
      // result.
      result.error(
        ERROR_LAUNCHER_NOT_REGISTERED,
        "SolririoPermissionLauncherStore.launcher is not set. Register it in Activity.onCreate() via " +
          "solririo.push.createPermissionLauncher(...). Android requires launcher registration before " +
          "onStart(), so the bridge cannot create one on demand — see the README.",
        null,
      )
    }
  }

  /**
   * Finishes a write whose return value the SDK can report structurally.
   *
   * `false` means this SDK build does not offer the write, which is reported as an error rather than a silent
   * success.
   */
  private fun completeWrite(result: MethodChannel.Result, method: String, accepted: Boolean) {
    // A write is reported as successful only when the SDK call returned true.
    if (accepted) {
      result.success(null)
    } else {
      result.error(
        ERROR_NATIVE,
        "Solririo.$method is not available on this SDK build; the write was not applied.",
        method,
      )
    }
  }

  /**
   * Companion state is process-wide and shared by every plugin instance and engine.
   */
  companion object {
    const val CHANNEL_METHOD = "flutter_solririo/methods"
    const val CHANNEL_TAPPED = "flutter_solririo/events/tapped"
    const val CHANNEL_AUTO_DOWNLOAD = "flutter_solririo/events/auto_download"
    const val CHANNEL_IN_APP = "flutter_solririo/events/in_app"
    const val CHANNEL_PUSH_ANALYTICS = "flutter_solririo/events/push_analytics"
    const val CHANNEL_PERMISSION = "flutter_solririo/events/permission"
    const val CHANNEL_ENABLED = "flutter_solririo/events/enabled"

    const val ERROR_NOT_ATTACHED = "solririo_not_attached"
    const val ERROR_TOPICS = "solririo_topics_failed"
    const val ERROR_UNSUPPORTED_VALUE = "solririo_unsupported_value"
    private const val ERROR_NATIVE = "solririo_native_error"
    private const val ERROR_NO_ACTIVITY = "solririo_no_activity"
    private const val ERROR_LAUNCHER_NOT_REGISTERED = "solririo_launcher_not_registered"

    /**
     * Written by attach on the main thread and read by onMethodCall, possibly from a different
     * engine.
     */
    @Volatile
    private var solririo: SolririoHandle? = null

    /**
     * Native code can emit through the static entry points before any plugin instance exists.
     */
    private val tappedRelay = SolririoEventRelay()
    private val autoDownloadRelay = SolririoEventRelay()
    private val inAppRelay = SolririoEventRelay()
    private val pushAnalyticsRelay = SolririoEventRelay()

    /**
     * Unlike the four relays above, the permission and enabled relays are built with replays =
     * false.
     */
    private val permissionRelay = SolririoEventRelay(bufferBeforeListen = false)

    private val enabledRelay = SolririoEventRelay(bufferBeforeListen = false)

    /** Attaches the Solririo instance. Call from `Application.onCreate()`. */
    @JvmStatic
    @MainThread
    fun attach(solririo: Any) {
      // A later attach replaces the handle. Calls already past the null check keep the one they
      // read.
      FlutterSolririoPlugin.solririo = SolririoHandle(solririo)
    }

    /** Wraps [delegate] in a push listener that also relays auto-download pushes to Dart. */
    @JvmStatic
    fun pushListener(delegate: Any): Any? =
      SolririoPushListenerBridge.create(delegate) { payload ->
        autoDownloadRelay.emit(SolririoPayloadMapper.payloadToMap(payload, "push"))
      }

    /** Emits a tapped notification into Dart. */
    @JvmStatic
    fun emitNotificationTapped(payload: Any?) {
      // Tapped payloads are mapped with the same "push" tag as auto-download and analytics
      // payloads.
      tappedRelay.emit(SolririoPayloadMapper.payloadToMap(payload, "push"))
    }

    /** Emits an updated effective runtime/system notification state into Dart. */
    @JvmStatic
    fun emitNotificationsEnabled(enabled: Boolean) {
      enabledRelay.emit(enabled)
    }

    /** Emits a push analytics event into Dart. */
    @JvmStatic
    fun emitPushAnalytics(type: String, payload: Any? = null, flag: Boolean? = null) {
      pushAnalyticsRelay.emit(
        buildMap<String, Any?> {
          put("type", type)
          // A null payload or flag leaves its key out of the map instead of sending a null value.
          if (payload != null) put("notification", SolririoPayloadMapper.payloadToMap(payload, "push"))
          if (flag != null) put("flag", flag)
        },
      )
    }

    /**
     * Emits an in-app message event into Dart.
     *
     * @param error set only for error events.
     */
    @JvmStatic
    fun emitInAppEvent(type: String, campaign: Any?, action: Any? = null, error: String? = null) {
      inAppRelay.emit(
        buildMap<String, Any?> {
          put("type", type)
          put("campaign", SolririoPayloadMapper.campaignToMap(campaign))
          // Added after "type" and "campaign", so a click-action key with the same name overwrites
          // those entries.
          putAll(SolririoPayloadMapper.clickActionToMap(action))
          if (error != null) put("error", error)
        },
      )
    }
  }
}
