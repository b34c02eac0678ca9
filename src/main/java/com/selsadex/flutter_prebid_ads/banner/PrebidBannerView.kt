/*
 * Hosts a Google Ad Manager banner inside a Flutter platform view and fills it when a "load" call
 * arrives on the view's method channel. Each load configures Prebid and the Mobile Ads SDK
 * globally, rebuilds the ad request with Welredor and custom targeting, and replaces the ad view
 * in the vertical layout. When a Prebid ad unit exists, its demand is fetched into the request
 * before the ad loads; otherwise the ad loads straight away. Results go back to Dart as
 * "demandFetched" and "widgetVisibilityChanged" calls on the same channel, and dispose tears down
 * the view and the handler.
 */
package com.selsadex.flutter_prebid_ads.banner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.welredor.android.Welredor
import com.welredor.android.ads.AdManagerAdRequestUtils
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.Host
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.TargetingParams
import org.prebid.mobile.addendum.AdViewUtils
import org.prebid.mobile.addendum.PbFindSizeError

class PrebidBannerView(private val context: Context, private val welredor: Welredor?, id: String, messenger: BinaryMessenger) : PlatformView, MethodChannel.MethodCallHandler {
    private val channel: MethodChannel = MethodChannel(messenger, id)
    /**
     * Stacks the ad view vertically at full width, with its height following the ad; blocking
     * descendant focus keeps the banner from taking focus inside the Flutter view.
     */
    private val layout: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }


    /**
     * Replaced on every load and cleared on dispose, so every use goes through safe calls.
     */
    private var adView: AdManagerAdView? = null

    /**
     * Set only when a load carries a non-empty placementId, so a later load with an empty one
     * keeps the unit from an earlier load.
     */
    internal var adUnit: BannerAdUnit? = null
    /**
     * Rebuilt on each load; fetchDemand adds Prebid keys to this same builder before it is built
     * for loadAd.
     */
    private var adRequestBuilder = AdManagerAdRequest.Builder()

    init {
        channel.setMethodCallHandler(this)
    }

    override fun getView(): ViewGroup? = layout

    // No-op
    private fun logMessage(message: String) {
    }

    /**
     * Destroys the ad and detaches it from any parent, then unregisters the handler so later calls
     * cannot reach a disposed view.
     */
    override fun dispose() {
        adView?.destroy()
        adView?.parent?.let {
            if (it is ViewGroup)
                it.removeView(adView)
        }
        adView = null
        layout.removeAllViews()
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        if (call.method == "load") {
            // adUnitId, publisherId, serverHost and placementId must be strings or the cast
            // throws; adSizes and customTargets may be absent.
            val arguments = call.arguments as Map<*, *>

            val adUnitId = arguments["adUnitId"] as String
            val publisherId2 = arguments["publisherId"] as String
            val serverHost = arguments["serverHost"] as String
            val placementId = arguments["placementId"] as String
            val adSizesList = arguments["adSizes"] as? List<Map<*, *>>
            val customTargets = arguments["customTargets"] as? Map<*, *>

            // Entries lacking a width or height are skipped, so
            // [{width:300,height:250},{width:320}] gives just 300x250.
            val adSizes = buildList {
                adSizesList?.forEach {
                    val width = it["width"] as Int?
                    val height = it["height"] as Int?

                    if (width != null && height != null) {
                        add(AdSize(width, height))
                    }
                }
            }

            // Host.CUSTOM is a shared constant, so its URL and the account id apply process-wide
            // and are reset by every load.
            PrebidMobile.setPrebidServerHost(Host.CUSTOM.apply {
                hostUrl = serverHost
            })
            // Initialize Google Mobile Ads SDK
            MobileAds.initialize(context)
            // Set account id and application context
            PrebidMobile.setPrebidServerAccountId(publisherId2)
            PrebidMobile.setApplicationContext(context)

            // 0. Clear
            layout.removeAllViews()
            adView?.destroy()

            // 1. Create a DFP ad request

            adRequestBuilder = AdManagerAdRequest.Builder()

            welredor?.let {
                AdManagerAdRequestUtils.addWelredorTargeting(adRequestBuilder, it)
            }

            TargetingParams.clearUserKeywords()
            if (customTargets != null) {
                for (entry in customTargets.entries) {
                    val key = entry.key as String
                    val value = entry.value
                    try {
                        value.toString()
                        if (value is String) {
                            adRequestBuilder.addCustomTargeting(key, value)
                            // String values also become Prebid user keywords; list values reach
                            // only the ad request, and only when every element is a string.
                            TargetingParams.addUserKeyword(value)
                        } else if (value is List<*>) {
                            if (value.all { it is String }) {
                                adRequestBuilder.addCustomTargeting(key, value as List<String>)
                            }
                        }
                        value.toString()
                    } catch (e: Exception) {
                        value.toString()
                        e.message
                    }
                }
            }

            adView = AdManagerAdView(context)

            // 2. Create a Prebid AdUnit
            if (placementId.isNotEmpty()) {
                adUnit = BannerAdUnit(placementId, 0, 0)
            }

            adView?.setAdUnitId(adUnitId)
            // With no sizes given, setAdSizes is skipped and the ad view keeps no sizes of its
            // own.
            if (adSizes.isNotEmpty())
                adView?.setAdSizes(*adSizes.toTypedArray())
            adView?.visibility = View.VISIBLE

            layout.addView(adView)

            // Every size except 1x1 becomes an additional Prebid size, so [300x250, 1x1] adds only
            // 300x250; the ad loads only after demand is fetched, so the bids are in the request.
            adUnit?.let { adUnit ->
                adView?.adSizes?.forEach { size ->
                    if (!(size.width == 1 && size.height == 1)) {
                        adUnit.addAdditionalSize(size.width, size.height)
                    }
                }
                adUnit.fetchDemand(adRequestBuilder) { resultCode ->
                    channel.invokeMethod(
                        "demandFetched",
                        mapOf("name" to resultCode.toString(), "width" to adView?.adSize?.width, "height" to adView?.adSize?.height )
                    )
                    adView?.loadAd(adRequestBuilder.build())
                }
            } ?: kotlin.run {
                adView?.loadAd(adRequestBuilder.build())
            }

            adView?.adListener = object : AdListener() {
                // A failed load tells Dart to hide the widget.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    logMessage("Ad failed to load with error code: ${adError.code}")
                    channel.invokeMethod(
                        "widgetVisibilityChanged",
                        mapOf("visible" to false)
                    )
                }
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Reports the loaded size again, this time without a result name.
                    channel.invokeMethod(
                        "demandFetched",
                        mapOf("width" to adView?.adSize?.width, "height" to adView?.adSize?.height)
                    )
                    // Resizes the ad view to the creative's size when Prebid can find it; a
                    // failure goes only to the no-op logger.
                    AdViewUtils.findPrebidCreativeSize(
                        adView,
                        object : AdViewUtils.PbFindSizeListener {
                            override fun success(width: Int, height: Int) {
                                adView?.setAdSizes(AdSize(width, height))
                            }
                            override fun failure(error: PbFindSizeError) {
                                logMessage("Error :$error")
                            }
                        })
                }
            }
            result.success(null)
        } else {
            result.notImplemented()
        }
    }
}
