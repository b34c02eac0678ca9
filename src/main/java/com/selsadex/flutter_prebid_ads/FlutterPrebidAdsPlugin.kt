/*
 * Registers the ads method channel and a platform view factory for banners, then routes channel
 * calls either to a splash ad or to the WelredorManager. On engine attach, Koin is started with
 * the welredor module if no global container exists; otherwise the module is added to the running
 * one. This must happen before welredorManager is first read, and the lazy inject delegate
 * resolves it only on first use. The current Activity is tracked through the ActivityAware
 * callbacks and is needed only for splash ads. A splash request decodes AdParams from JSON,
 * configures a SplashAdsView and gives the pending result to SplashAdsResultListener, so the reply
 * arrives when the ad is dismissed or fails.
 */
package com.selsadex.flutter_prebid_ads

import android.app.Activity
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import com.selsadex.flutter_prebid_ads.banner.PrebidBannerViewFactory
import com.selsadex.flutter_prebid_ads.di.welredorModule
import com.selsadex.flutter_prebid_ads.pemutive.dispatcher.WelredorManager
import com.selsadex.flutter_prebid_ads.splash.SplashAdsView
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import sg.com.selsadex.moduleads.util.AdsPref

/** FlutterPrebidAdsPlugin */
@Instrumented
class FlutterPrebidAdsPlugin : FlutterPlugin, MethodCallHandler, ActivityAware, KoinComponent {
    /**
     * Null while no Activity is attached, in which case loadSplashAd replies with a context error.
     */
    private var activity: Activity? = null
    private lateinit var channel: MethodChannel
    private val welredorManager by inject<WelredorManager>()

    override fun getKoin(): Koin = super.getKoin()


    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.activity = binding.activity
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val app = flutterPluginBinding.applicationContext
        // Calling startKoin a second time throws, so when a global container already exists the
        // module is loaded into it instead.
        if (GlobalContext.getOrNull() == null) {
            startKoin {
                androidContext(app)
                // load Koin modules
                modules(welredorModule)
            }
        } else {
            loadKoinModules(welredorModule)
        }
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.bt.ads")
        channel.setMethodCallHandler(this)

        flutterPluginBinding.platformViewRegistry.registerViewFactory(
            "plugins.com.sph/flutter_prebid_ads/banner",
            PrebidBannerViewFactory(
                flutterPluginBinding.binaryMessenger,
            )
        )

    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "loadSplashAd" -> {
                val arguments = call.arguments
                if (arguments is String) {
                    // fromJson throws on malformed JSON, and the !! throws when Gson yields null,
                    // as it does for the JSON literal null.
                    val params = Gson().fromJson(arguments, AdParams::class.java)!!

                    activity?.let {
                        // The Double minInterval is truncated toward zero when passed in, so 2.9
                        // becomes 2.
                        val adsView = SplashAdsView(
                            it,
                            false,
                            params.minInterval.toInt(),
                            true,
                            false,
                            AdsPref(it),
                        )

                        adsView.apply {
                            setAdUnitId(params.adUnitId)
                            setPrebidAdUnitId(params.placementId)
                            setSizes(params.sizes.orEmpty())
                            // Welredor targeting is added only when the manager already holds an
                            // instance; otherwise the ad loads without it.
                            welredorManager.welredor?.let {welredor ->
                                setWelredorTargeting(welredor)
                            }
                            // Targets are applied one pair at a time, so {"section":"news"} sets
                            // the key section to news.
                            for ((key, value) in params.customTargets.orEmpty()) {
                                setCustomTargeting(key, value)
                            }
                            setOnAdsListener(
                                SplashAdsResultListener(result),
                            )

                            // begin() is called only after all targeting and the listener have
                            // been set.
                            begin()
                        }
                    } ?: run {
                        result.error("Context Error", "Context is null", null)
                    }
                } else {
                    result.error(
                        "Invalid Arguments",
                        "Arguments are null or not a valid JSON string",
                        null,
                    )
                }
            }
            "configure" -> {
                // The cast is unchecked, so any Map passes, while a non-Map argument becomes null
                // and the call is dropped.
                val args = call.arguments as? Map<String, Any?>
                if (args != null) {
                    val apiKey = args["apiKey"] as? String
                    val workspaceId = args["workspaceId"] as? String
                    // Both values must be present and non-blank; otherwise configuration is
                    // skipped.
                    if (!apiKey.isNullOrBlank() && !workspaceId.isNullOrBlank()) {
                        welredorManager.configureWelredor(apiKey, workspaceId)
                    }
                }
                result.success(null)
            }
            "setWelredorUserIdentity" -> {
                // Passes the whole argument map through to the manager unchanged.
                val args = call.arguments as? Map<String, Any>
                if (args != null) {
                    welredorManager.updateUserIdentity(args)
                }
                result.success(null)
            }
            "startWelredorTracker" -> {
                val args = call.arguments as? Map<String, Any>
                if (args != null) {
                    welredorManager.onStartTracker(args)
                }
                result.success(null)
            }
            "stopWelredorTracker" -> {
                welredorManager.onStopTracker()
                result.success(null)
            }
            "pauseWelredorTracker" -> {
                welredorManager.onPauseTracker()
                result.success(null)
            }
            "resumeWelredorTracker" -> {
                welredorManager.onResumeTracker()
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    /**
     * The activity reference is kept here and replaced in onReattachedToActivityForConfigChanges.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        this.activity = binding.activity
    }

    /**
     * Clearing the reference makes later splash requests fail with a context error instead of
     * using an Activity that is gone.
     */
    override fun onDetachedFromActivity() {
        this.activity = null
    }
}
