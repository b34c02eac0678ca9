package com.selsadex.flutter_sph_ads

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.prebid.mobile.Host
import org.prebid.mobile.OnCompleteListener
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.ResultCode

/** FlutterSphAdsPlugin - Kotlin implementation with coroutines support */
@Instrumented
class FlutterSphAdsPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
  private var methodChannel: MethodChannel? = null
  private var eventChannel: EventChannel? = null
  private var appContext: Context? = null

  /**
   * Activity required for [AdManagerInterstitialAd.show] (requires an Activity
   * context). Set when the plugin attaches to an Activity and cleared on
   * detach.
   */
  private var activity: Activity? = null

  /** Coroutine scope for async operations, lifecycle-aware */
  private var coroutineScope: CoroutineScope? = null

  /**
   * Identifies the latest splash request.
   *
   * Incremented on every `loadSplashAd` and `cancelSplashAd` call; only the
   * callback whose request id matches this value proceeds to show the ad. This
   * prevents a late async completion from a superseded request from showing a
   * stale ad.
   */
  private var splashRequestCounter = 0

  /**
   * The splash ad being shown; cleared when it is dismissed or fails to show.
   */
  private var splashAd: AdManagerInterstitialAd? = null

  private var eventSink: EventChannel.EventSink? = null

  /** Prebid SDK initialization state */
  private var prebidInitialized = false

  /** Gate to ensure that the Prebid SDK is only initialized once. */
  private var prebidInitStarted = false

  /**
   * Pending Prebid config stored when initializePrebid is called before the
   * application context is available.
   */
  private var pendingPrebidConfig: PrebidConfig? = null

  /** Overwritten from the Prebid config each time one is applied. */
  private var prebidServerUrl: String? = null

  /**
   * Ad query params from Flutter (`dfp_preview`, `test_adid`, `test_plid`).
   * Cleared when the next splash ad request is built.
   */
  private var adQueryParameters: Map<String, Any>? = null

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    appContext = binding.applicationContext
    // Initialize coroutine scope
    coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    methodChannel = MethodChannel(binding.binaryMessenger, "com.selsadex.ads")
    methodChannel?.setMethodCallHandler(this)

    // Setup splash event channel
    val events = EventChannel(binding.binaryMessenger, "com.selsadex.ads/splash_events")
    events.setStreamHandler(
            object : EventChannel.StreamHandler {
              override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
                // Only one listener is kept; a new subscription replaces the previous sink.
                eventSink = sink
              }

              override fun onCancel(arguments: Any?) {
                eventSink = null
              }
            }
    )
    eventChannel = events

    // Register the banner PlatformView factory so the Flutter widget tree can
    // embed native banner views.
    binding.platformViewRegistry.registerViewFactory(
        "com.selsadex/ads/banner",
        AdsBannerViewFactory(binding.binaryMessenger, this)
    )

    // Apply any Prebid config that was deferred because the application context was not yet
    // available at the time of the initializePrebid() call.
    pendingPrebidConfig?.let { config ->
      pendingPrebidConfig = null
      // A deferred failure can only be logged, because the Dart call already completed
      // successfully.
      try {
        applyPrebidConfig(config)
        prebidInitialized = true
      } catch (e: Exception) {
        LogInstrumentation.e("Ads", "Deferred Prebid init failed: ${e.message}")
        SdkStatus.setPrebidReady(false)
      }
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    methodChannel?.setMethodCallHandler(null)
    methodChannel = null
    eventChannel?.setStreamHandler(null)
    eventChannel = null
    splashAd = null
    eventSink = null
    // Cancel all running coroutines
    coroutineScope?.cancel()
    coroutineScope = null
    appContext = null
  }

  // Track the current activity lifecycle

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getAdvertisingId" -> getAdvertisingId(result)
      "initializePrebid" -> handleInitializePrebid(call, result)
      "loadSplashAd" -> handleLoadSplashAd(call, result)
      "cancelSplashAd" -> {
        // Invalidates any in-flight splash load without touching an ad that is already showing.
        splashRequestCounter++
        result.success(null)
      }
      "setAdQueryParameters" -> handleSetAdQueryParameters(call, result)
      else -> result.notImplemented()
    }
  }

  /** Get Google Advertising ID; empty when ad tracking is limited or the lookup fails */
  private fun getAdvertisingId(result: Result) {
    val scope = coroutineScope
    val context = appContext
    // Before engine attach or after detach this answers "" rather than an error.
    if (scope == null || context == null) {
      result.success("")
      return
    }

    // getAdvertisingIdInfo blocks and cannot run on the main thread, so it runs on the IO scope.
    // The reply is switched back to Main for the Flutter result.
    scope.launch {
      try {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        val limited = adInfo.isLimitAdTrackingEnabled
        // Limited ad tracking and a lookup failure both yield "", so Dart cannot tell them apart.
        val adId = if (limited) "" else (adInfo.id ?: "")
        withContext(Dispatchers.Main) { result.success(adId) }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          result.success("") // Return empty string on failure, not an error
        }
      }
    }
  }

  /**
   * Initialize the Prebid SDK with the provided configuration.
   */
  private fun handleInitializePrebid(call: MethodCall, result: Result) {
    val config = parsePrebidConfig(call.arguments)
    if (config == null) {
      SdkStatus.setPrebidReady(false)
      result.error(
        AdsError.InvalidArguments.code,
        "Missing Prebid configuration",
        null,
      )
      return
    }

    try {
      if (appContext == null) {
        // Context isn't ready yet. Store the config and complete the method call.
        // It will be applied in onAttachedToEngine.
        pendingPrebidConfig = config
        // The call succeeds before the SDK is configured. Repeated calls before attach overwrite
        // the pending config, so only the last one is applied.
        prebidInitialized = true
        result.success(null)
        return
      }
      applyPrebidConfig(config)
      prebidInitialized = true
      result.success(null)
    } catch (e: Exception) {
      SdkStatus.setPrebidReady(false)
      result.error(
          AdsError.PrebidInitError.code,
          "Failed to initialize Prebid SDK: ${e.message}",
          null
      )
    }
  }

  /**
   * Load a splash interstitial ad.
   *
   * When `shouldRequestPrebid` is `true`, waits until the Prebid SDK is ready,
   * then fetches demand before loading the GAM ad. If Prebid is unavailable,
   * GAM loads without it (GAM-only fallback).
   *
   * Returns `true` if the ad was successfully loaded and presented, `false` if
   * the load failed or the ad should be skipped.
   */
  private fun handleLoadSplashAd(call: MethodCall, result: Result) {
    @Suppress("UNCHECKED_CAST")
    val args = call.arguments as? Map<String, Any?>
    // A missing, non-String or blank adUnitId fails the call.
    val adUnitId =
        (args?.get("adUnitId") as? String)?.takeIf { it.isNotBlank() }
            ?: run {
              result.error(AdsError.InvalidArguments.code, "adUnitId required", null)
              return
            }

    @Suppress("UNCHECKED_CAST") val rawCustomTags = (args?.get("customTags") as? Map<*, *>)
    // Keys and scalar values become strings, and list elements become strings. For example,
    // {"pos": 1, "kw": ["a", 2]} becomes {"pos": "1", "kw": ["a", "2"]}.
    val customTags =
        rawCustomTags?.let { raw ->
              raw.mapKeys { it.key.toString() }
                  .mapValues { (_, value) ->
                    when (value) {
                      is List<*> -> value.map { it.toString() }
                      else -> value.toString()
                    }
                  }
            }
            ?: emptyMap<String, Any>()

    val shouldRequestPrebid = (args?.get("shouldRequestPrebid") as? Boolean) ?: false
    val prebidPlacementId = args?.get("prebidPlacementId") as? String
    val prebidSizes = parsePrebidSizes(args)

    // Prebid requests need a non-blank placement and at least one positive size; otherwise the
    // call fails instead of quietly going GAM-only.
    if (shouldRequestPrebid &&
        (prebidPlacementId.isNullOrBlank() || prebidSizes.isEmpty())
    ) {
      result.error(
        AdsError.InvalidArguments.code,
        "prebidPlacementId and positive prebid size(s) are required when Prebid is enabled",
        null
      )
      return
    }

    // Also null during a configuration change, so a splash requested in that window returns false.
    val activity = activity
    if (activity == null) {
      // No Activity available — cannot present a full-screen ad. Treat as a
      // soft failure (same as an ad load miss) rather than an engine error.
      LogInstrumentation.w("AdsPlugin", "loadSplashAd: no Activity available — returning false")
      result.success(false)
      return
    }
    // The application context is used for loading; the Activity is kept only for show.
    val context = activity.applicationContext

    // Capture a unique request generation identifier. Any older in-flight
    // request will see a mismatched value and exit early when it resolves.
    val requestId = ++splashRequestCounter

    // Query parameters apply to exactly one splash request: they are consumed here even if that
    // load later fails or is discarded.
    val finalCustomTags =
        mergeAdQueryParameters(customTags).also {
          adQueryParameters = null
        }

    // Build the ad request immediately so custom targeting parameters are included
    // even if Prebid is not used (GAM-only fallback).
    val adRequest =
        AdManagerAdRequest.Builder()
          .apply { applyCustomTargeting(this, finalCustomTags) }
          .build()

    fun loadAd() =
        loadSplashAd(
          context,
          adUnitId,
          requestId,
          this,
          result,
          prebidPlacementId,
          shouldRequestPrebid,
          finalCustomTags,
          activity,
          adRequest,
        )

    // Besides routing, this check lets prebidPlacementId smart-cast to a non-null String for
    // buildAdUnit and PrebidFetchListener below; the null and empty checks above already guarantee
    // it on the Prebid path.
    if (!shouldRequestPrebid ||
        prebidPlacementId.isNullOrEmpty() ||
        prebidSizes.isEmpty()
    ) {
      loadAd()
      return
    }

    val adUnit = PrebidAdUnitBuilder.buildAdUnit(prebidPlacementId, prebidSizes)
    // If Prebid is not ready, the splash loads GAM-only.
    awaitPrebidReady(
      onReady = {
        adUnit.fetchDemand(
          adRequest,
          PrebidFetchListener(
            adUnitId, adRequest, context, requestId, this, result,
            prebidPlacementId, shouldRequestPrebid, finalCustomTags, activity,
          ),
        )
      },
      onUnavailable = { loadAd() },
    )
  }

  /** Runs [onReady] once the Prebid SDK is ready, or [onUnavailable] if it is not. */
  internal fun awaitPrebidReady(onReady: () -> Unit, onUnavailable: () -> Unit) {
    SdkStatus.awaitPrebidReady(onReady, onUnavailable)
  }

  /**
   * Load the GAM ad with a custom targeting map. Called after an optional Prebid
   * demand fetch.
   */
  private fun loadSplashAd(
      context: Context,
      adUnitId: String,
      requestId: Int,
      plugin: FlutterSphAdsPlugin,
      result: Result,
      prebidPlacementId: String?,
      shouldRequestPrebid: Boolean,
      customTargeting: Map<String, Any>,
      activity: Activity,
      adRequest: AdManagerAdRequest,
  ) {
    AdManagerInterstitialAd.load(
      context,
      adUnitId,
      adRequest,
      object : AdManagerInterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(error: LoadAdError) {
          LogInstrumentation.w("AdsPlugin", "Splash ad failed: ${error.message}")
          // A load failure reports false whether or not the request is still current.
          result.success(false)
        }

        override fun onAdLoaded(ad: AdManagerInterstitialAd) {
          // Discard the stale ad if a newer request started while loading.
          if (requestId != plugin.splashRequestCounter) {
            result.success(false)
            return
          }
          plugin.dispatchSplashEvent(
              "last_splash_ad_targeting_loaded",
              adUnitId,
              prebidPlacementId,
              shouldRequestPrebid,
              plugin.stringifyCustomTags(customTargeting),
          )
          // Holds the ad while it is on screen; SplashAdCallback clears it.
          plugin.splashAd = ad
          // The callback is set before show so a dismiss or show failure is never missed.
          ad.fullScreenContentCallback = SplashAdCallback(plugin)
          ad.show(activity)
          // true means show was called; dismissal or a present failure arrives later on the splash
          // event stream.
          result.success(true)
        }
      }
    )
  }

  private class SplashAdCallback(private val plugin: FlutterSphAdsPlugin) :
      FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
      plugin.splashAd = null
      // When Dart is not listening the sink is null and the event is dropped.
      plugin.eventSink?.success("dismissed")
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
      plugin.splashAd = null
      plugin.eventSink?.success("failedToPresent")
    }
  }

  /** Currently a no-op. */
  private fun dispatchSplashEvent(
    event: String,
    adUnitId: String,
    prebidPlacementId: String?,
    shouldRequestPrebid: Boolean,
    resolvedCustomTargeting: Map<String, String>,
  ) {
  }

  private fun parseAdSize(size: Map<*, *>?): AdSize? {
    val width = (size?.get("width") as? Number)?.toInt()
    val height = (size?.get("height") as? Number)?.toInt()

    // Missing, non-numeric, zero or negative dimensions give null. Numbers are truncated, so 320.9
    // becomes 320.
    if (width == null || height == null || width <= 0 || height <= 0) {
      return null
    }

    return AdSize(width, height)
  }

  /** Listener for Prebid demand fetch completion. */
  private class PrebidFetchListener(
    private val adUnitId: String,
    private val adRequest: AdManagerAdRequest,
    private val context: Context,
    private val requestId: Int,
    private val plugin: FlutterSphAdsPlugin,
    private val result: Result,
    private val prebidPlacementId: String,
    private val shouldRequestPrebid: Boolean,
    private val customTargeting: Map<String, Any>,
    private val activity: Activity,
  ) : OnCompleteListener {
    override fun onComplete(prebidResultCode: ResultCode) {
      LogInstrumentation.i(
        "Ads",
        "[Prebid] splash fetchDemand: adUnitId=$adUnitId result=${prebidResultCode.name}",
      )
      // GAM loads whatever the result code is, so a Prebid miss or error still falls back to a
      // GAM-only ad. The request passed to fetchDemand is the one reused for the load.
      plugin.loadSplashAd(
        context,
        adUnitId,
        requestId,
        plugin,
        result,
        prebidPlacementId,
        shouldRequestPrebid,
        customTargeting,
        activity,
        adRequest,
      )
    }
  }

  /**
   * Lists are flattened with commas, so ["a", "b"] becomes "a,b".
   */
  private fun stringifyCustomTags(customTargeting: Map<String, Any>): Map<String, String> =
      customTargeting.entries.associate { (key, value) ->
        key to
            when (value) {
              is List<*> -> value.joinToString(",") { it.toString() }
              else -> value.toString()
            }
      }

  private fun parsePrebidSizes(args: Map<*, *>?): List<AdSize> {
    val sizesList = args?.get("prebidSizes") as? List<*>
    // A non-empty prebidSizes list wins over the legacy prebidSize key, and invalid entries are
    // dropped. For example, [{width:300,height:250},{width:0,height:50}] gives [300x250]. If every
    // entry is invalid the result is empty, with no fallback to prebidSize.
    if (!sizesList.isNullOrEmpty()) {
      return sizesList.mapNotNull { parseAdSize(it as? Map<*, *>) }
    }
    val legacySize = parseAdSize(args?.get("prebidSize") as? Map<*, *>)
    return legacySize?.let { listOf(it) } ?: emptyList()
  }

  /**
   * Parse Prebid configuration from method call arguments Returns null if required fields are missing
   * or invalid
   */
  private fun parsePrebidConfig(arguments: Any?): PrebidConfig? {
    @Suppress("UNCHECKED_CAST") val args = arguments as? Map<String, Any?> ?: return null

    // serverUrl is required and must be a valid HTTP(S) URL
    val serverUrl = (args["serverURL"] as? String)?.trim() ?: return null
    if (serverUrl.isBlank()) return null
    if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) return null

    // serverAccountId is required
    val serverAccountId = (args["serverAccountId"] as? String)?.trim() ?: return null
    if (serverAccountId.isBlank()) return null

    // Defaults are a 1000 ms timeout and geo sharing on. Fractional numbers are truncated, so
    // 1500.9 becomes 1500.
    val timeoutMillis = (args["timeoutMillis"] as? Number)?.toInt() ?: 1000
    val shareGeoLocation = args["shareGeoLocation"] as? Boolean ?: true
    val debugDfpPreviewValue =
        (args["debugDfpPreviewValue"] as? String)?.trim()?.takeIf { it.isNotBlank() }

    return PrebidConfig(serverUrl, serverAccountId, timeoutMillis, shareGeoLocation, debugDfpPreviewValue)
  }

  /** Add each entry as custom targeting; list values keep only their string elements */
  private fun applyCustomTargeting(builder: AdManagerAdRequest.Builder, customTargeting: Map<String, Any>) {
    // List values keep only their String elements; every other value is added by its toString().
    customTargeting.forEach { (key, value) ->
      when (value) {
        is List<*> -> builder.addCustomTargeting(key, value.filterIsInstance<String>())
        else -> builder.addCustomTargeting(key, value.toString())
      }
    }
  }

  /** Apply the parsed Prebid configuration to the SDK */
  private fun applyPrebidConfig(config: PrebidConfig) {
    prebidServerUrl = config.serverURL
    val context =
        appContext ?: throw IllegalStateException("Application context not available")
    val host = Host.CUSTOM.apply { hostUrl = config.serverURL }
    PrebidMobile.setPrebidServerHost(host)
    PrebidMobile.setPrebidServerAccountId(config.serverAccountId)
    PrebidMobile.setShareGeoLocation(config.shareGeoLocation)
    PrebidMobile.setTimeoutMillis(config.timeoutMillis)
    // initializeSdk runs at most once per plugin instance. The setters above run on every apply,
    // so later configs still update host, account, geo sharing and timeout.
    if (!prebidInitStarted) {
      prebidInitStarted = true
      PrebidMobile.initializeSdk(context) { status -> SdkStatus.onPrebidInitialized(status) }
    }
  }

  /**
   * Merge `dfp_preview`, `test_adid`, and `test_plid` (from Flutter) into splash custom
   * targeting. These keys override entries of the same name in [base].
   */
  internal fun mergeAdQueryParameters(base: Map<String, Any>): Map<String, Any> {
    val merged = base.toMutableMap()
    adQueryParameters?.let { merged.putAll(it) }
    return merged
  }

  /**
   * Set ad query parameters received from Flutter.
   * Pass individual params (`dfp_preview`, `test_adid`, `test_plid`) for the next splash ad;
   * cleared when the next splash ad request is built.
   */
  private fun handleSetAdQueryParameters(call: MethodCall, result: Result) {
    @Suppress("UNCHECKED_CAST") val params = call.arguments as? Map<String, Any?>
    if (params == null) {
      result.error(AdsError.InvalidArguments.code, "Invalid arguments", null)
      return
    }
    // Only these three keys are kept, and absent or null values are dropped. The whole set
    // replaces any earlier one rather than adding to it.
    val fromArgs =
        listOf("dfp_preview", "test_adid", "test_plid").mapNotNull { key ->
          (params[key] as String?)?.let { key to it }
        }.toMap()
    // An empty set is stored as null, so the next merge adds nothing.
    adQueryParameters = fromArgs.ifEmpty { null }
    result.success(null)
  }
}
