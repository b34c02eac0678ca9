/*
 * Hosts one Google Ad Manager banner inside a Flutter platform view and tells the Dart side, over
 * a method channel for this view, when the ad fails or settles on a size. The init block reads the
 * creation params and reserves the largest size with a transparent placeholder. createAndLoadAd
 * then builds the ad view, wires its layout and ad listeners, starts the load timeout and hands
 * off to loadWithPrebid, which loads either directly or after Prebid readiness and a demand fetch.
 * The shared flags disposed, closed, finalSizeApplied and fluidSize gate every callback, so events
 * that arrive after failure, timeout, final sizing or dispose do nothing.
 */
package com.selsadex.flutter_sph_ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AppEventListener
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import org.prebid.mobile.OnCompleteListener
import java.lang.ref.WeakReference

/**
 * PlatformView hosting a single-ad GAM banner inline in Flutter's view
 * tree. Reports load failures and size changes over its own method
 * channel.
 */
class AdsBannerView(
    private val context: Context,
    viewId: Int,
    creationParams: Any?,
    messenger: BinaryMessenger,
    private val plugin: FlutterSphAdsPlugin,
) : PlatformView, AppEventListener {

    /**
     * This is the view returned to Flutter; it holds the placeholder first, and only the ad view
     * once createAndLoadAd clears it.
     */
    private val container = FrameLayout(context)
    private var adManagerAdView: AdManagerAdView? = null
    /**
     * Runs the load timeout and the failure notifications that init posts on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The channel name embeds viewId, so several banners on screen never share a channel.
     */
    private val methodChannel: MethodChannel =
        MethodChannel(messenger, "com.selsadex/ads/banner_$viewId")

    private var adUnitId: String? = null
    /**
     * After init's conversion every value is either a String or a List of Strings.
     */
    private var customTargeting: Map<String, Any> = emptyMap()
    private var adSizes: List<AdSize> = emptyList()
    private var prebidPlacementId: String? = null
    private var shouldRequestPrebid = false
    private var includeFluidSize = false
    private var collapseOnNoFill = false
    /**
     * -1 means no size has been reported yet; the fluid measuring block in onAdLoaded checks for
     * it so it sends only the first measurement.
     */
    private var lastReportedWidth: Int = -1
    private var lastReportedHeight: Int = -1
    private var disposed = false
    /**
     * Used when loadTimeoutMillis is missing, is not a number, or is not positive.
     */
    private var loadTimeoutMs: Long = 8_000L
    // Set once the ad has a final size, failed or timed out; late load
    // callbacks are ignored after that.
    private var finalSizeApplied = false
    /**
     * Set by every failure path; once true, notifySizeChanged and the layout listener send nothing
     * more.
     */
    private var closed = false
    /**
     * True only from a fluid onAdLoaded until the first positive size is reported, which lets the
     * layout listener report before finalSizeApplied is set.
     */
    private var fluidSize = false
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    /**
     * Fires loadTimeoutMs after createAndLoadAd posts it, unless markFinalSize removed it first.
     * It sets finalSizeApplied itself so that later load callbacks and Prebid continuations bail
     * out, and it passes true so the unfinished ad view is destroyed.
     */
    private val timeoutRunnable = Runnable {
        if (!disposed && !finalSizeApplied) {
            finalSizeApplied = true
            LogInstrumentation.w("AdsBanner", "Banner TIMEOUT after ${loadTimeoutMs}ms: viewId=$viewId adUnitId=$adUnitId")
            failLoad(true)
        }
    }

    override fun getView(): View = container

    override fun onAppEvent(name: String, data: String) {
        // App events are ignored.
    }

    /**
     * If params is not a map, or adUnitId is missing or not a String, nothing loads and no failure
     * is sent; the view stays an empty container.
     */
    init {
        val params = creationParams as? Map<String, Any?>
        if (params != null) {
            val unitId = params["adUnitId"] as? String
            if (unitId != null) {
                adUnitId = unitId
                prebidPlacementId = params["prebidPlacementId"] as? String
                // Keys become strings, a List value becomes a list of strings and any other value
                // becomes its toString, e.g. {"section": ["news", 3]} becomes {"section": ["news",
                // "3"]}.
                customTargeting = (params["customTags"] as? Map<*, *>)
                    ?.mapKeys { it.key.toString() }
                    ?.mapValues { entry ->
                        when (val v = entry.value) {
                            is List<*> -> v.map { it.toString() }
                            else -> v.toString()
                        }
                    }
                    ?: emptyMap()

                shouldRequestPrebid = params["shouldRequestPrebid"] as? Boolean ?: false
                includeFluidSize = params["includeFluidSize"] as? Boolean ?: false
                collapseOnNoFill = params["collapseOnNoFill"] as? Boolean ?: false

                // For example, 3000 becomes 3000L, while 0 or -5 fall back to 8000.
                loadTimeoutMs = (params["loadTimeoutMillis"] as? Number)
                    ?.toLong()
                    ?.takeIf { it > 0 }
                    ?: 8_000L

                val rawSizes = params["adSizes"] as? List<*>
                if (rawSizes != null && rawSizes.isNotEmpty()) {
                    // Entries without numeric width and height are dropped silently, e.g.
                    // [{"width":320,"height":50},{"width":"x"}] yields only 320x50.
                    val parsed = rawSizes.mapNotNull { entry ->
                        val map = entry as? Map<String, Any?> ?: return@mapNotNull null
                        val w = (map["width"] as? Number)?.toInt() ?: return@mapNotNull null
                        val h = (map["height"] as? Number)?.toInt() ?: return@mapNotNull null
                        AdSize(w, h)
                    }
                    if (parsed.isNotEmpty()) {
                        adSizes = parsed
                        // Reserve the largest advertised size (by area)
                        // with an empty placeholder.
                        val biggest = parsed.maxByOrNull { it.width * it.height } ?: parsed[0]
                        // Sizes are in dp and are scaled to pixels, e.g. 320x50 (area 16000) loses
                        // to 300x250 (area 75000), which becomes 600x500 px at density 2.0.
                        val density = context.resources.displayMetrics.density
                        val widthPx = (biggest.width * density).toInt()
                        val heightPx = (biggest.height * density).toInt()
                        val placeholder = View(context).apply {
                            setBackgroundColor(0x00000000)
                            layoutParams = FrameLayout.LayoutParams(widthPx, heightPx, Gravity.CENTER)
                        }
                        container.addView(placeholder)

                        createAndLoadAd()
                    } else {
                        // The failure is posted rather than sent at once, so it reaches Dart after
                        // construction has finished; no ad view is created on this path.
                        mainHandler.post { notifyLoadFailed() }
                    }
                } else {
                    mainHandler.post { notifyLoadFailed() }
                }
            }
        }
    }

    private fun createAndLoadAd() {
        // These checks repeat init's, so the method does nothing if it is called without a unit id
        // or parsed sizes.
        val unitId = adUnitId ?: return
        if (adSizes.isEmpty()) return

        val density = context.resources.displayMetrics.density

        // Size the ad view to the largest advertised size by area, like
        // the placeholder.
        val biggest = adSizes.maxByOrNull { it.width * it.height } ?: adSizes[0]
        // These match the placeholder's pixels, so the slot keeps its reserved size when the ad
        // view replaces the placeholder.
        val widthPx = (biggest.width * density).toInt()
        val heightPx = (biggest.height * density).toInt()

        // Fluid is appended to the requested sizes when enabled; the
        // served size is read in onAdLoaded.
        val sizesForRequest = if (includeFluidSize) adSizes + AdSize.FLUID else adSizes

        val adView = AdManagerAdView(context)
        adView.adUnitId = unitId
        adView.setAdSizes(*sizesForRequest.toTypedArray())
        adView.appEventListener = this

        adView.layoutParams = FrameLayout.LayoutParams(widthPx, heightPx, Gravity.CENTER)

        // Reports measured size changes once the ad has a final size, or
        // while a fluid ad is still growing.
        layoutChangeListener = View.OnLayoutChangeListener { view, left, top, right, bottom, _, _, _, _ ->
            if (disposed || closed) return@OnLayoutChangeListener
            // Before the final size, layout passes caused by the initial largest-size params are
            // not reported.
            if (!finalSizeApplied && !fluidSize) return@OnLayoutChangeListener
            val w = right - left
            val h = bottom - top
            if (w <= 0 || h <= 0) return@OnLayoutChangeListener
            // onAdLoaded sets these to the final pixel size, so the layout pass its own params
            // trigger does not send the same size twice.
            if (w == lastReportedWidth && h == lastReportedHeight) return@OnLayoutChangeListener
            // The first positive fluid size ends fluid mode and cancels the timeout; later growth
            // is still reported because finalSizeApplied is then true.
            if (fluidSize) markFinalSize()
            lastReportedWidth = w
            lastReportedHeight = h
            // Pixels are converted back to dp, e.g. 600 px at density 2.0 gives 300.0.
            val deviceIndependentWidth = (w / density).toDouble()
            val deviceIndependentHeight = (h / density).toDouble()
            notifySizeChanged(deviceIndependentWidth, deviceIndependentHeight)
        }
        adView.addOnLayoutChangeListener(layoutChangeListener)

        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // markFinalSize runs before failLoad to cancel the timeout, so the failure reaches
                // Dart only once.
                if (disposed || finalSizeApplied) return
                markFinalSize()
                if (Log.isLoggable("Ads", Log.DEBUG)) {
                    LogInstrumentation.d("Ads", "Ad failed to load: ${loadAdError.message}")
                }
                failLoad()
            }

            override fun onAdLoaded() {
                if (disposed || finalSizeApplied) return
                // With a null adSize nothing is marked final, so the timeout still applies.
                val loadedSize = adView.adSize ?: return

                // Fixed sizes are final here; a fluid ad keeps resizing
                // and is reported through layout changes.
                val isFluid = loadedSize == AdSize.FLUID
                // The fluid branch does not call markFinalSize, so the timeout keeps running until
                // a positive measured size is reported; a fluid ad that never lays out with a
                // positive size fails on timeout.
                if (isFluid) {
                    fluidSize = true
                    // Match-parent width and wrap-content height for both
                    // the ad view and the container.
                    val wrapWidth = FrameLayout.LayoutParams.MATCH_PARENT
                    val wrapHeight = FrameLayout.LayoutParams.WRAP_CONTENT
                    val adLp = FrameLayout.LayoutParams(wrapWidth, wrapHeight, Gravity.CENTER)
                    adView.layoutParams = adLp
                    container.layoutParams = adLp

                    // Measure once the new params have been applied; later
                    // growth is reported by the layout listener.
                    adView.post {
                        if (disposed || closed) return@post
                        val measuredWidth = adView.measuredWidth
                        val measuredHeight = adView.measuredHeight
                        // Sends a size only if the layout listener has not already reported one,
                        // which it shows by leaving lastReportedWidth at -1.
                        if (measuredWidth > 0 && measuredHeight > 0 && lastReportedWidth == -1) {
                            if (fluidSize) markFinalSize()
                            lastReportedWidth = measuredWidth
                            lastReportedHeight = measuredHeight
                            val deviceIndependentWidth = (measuredWidth / density).toDouble()
                            val deviceIndependentHeight = (measuredHeight / density).toDouble()
                            notifySizeChanged(deviceIndependentWidth, deviceIndependentHeight)
                        }
                    }
                    return
                }

                // For a fixed size the timeout is cancelled here, before the view is resized.
                markFinalSize()
                val finalWidth = (loadedSize.width * density).toInt()
                val finalHeight = (loadedSize.height * density).toInt()
                adView.layoutParams = FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER)
                container.layoutParams = adView.layoutParams
                lastReportedWidth = finalWidth
                lastReportedHeight = finalHeight

                // Sends the served AdSize in dp directly rather than converting the pixel values
                // back.
                notifySizeChanged(loadedSize.width.toDouble(), loadedSize.height.toDouble())
            }
        }

        val requestBuilder = AdManagerAdRequest.Builder()
        // Iterates the map returned by plugin.mergeAdQueryParameters; List values are sent as
        // multi-value targeting and anything else as its string form.
        for ((key, value) in plugin.mergeAdQueryParameters(customTargeting)) {
            when (value) {
                is List<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    requestBuilder.addCustomTargeting(key, value as List<String>)
                }
                else -> requestBuilder.addCustomTargeting(key, value.toString())
            }
        }
        val request = requestBuilder.build()

        // This drops the placeholder, so the container holds only the ad view.
        container.removeAllViews()
        adManagerAdView = adView
        container.addView(adView)

        // Start the load timeout before kicking off the (possibly
        // Prebid-deferred) load; onAdLoaded/onAdFailedToLoad cancel it.
        mainHandler.postDelayed(timeoutRunnable, loadTimeoutMs)

        // The load may be deferred, so the timeout that is already running also covers the Prebid
        // wait and the demand fetch.
        loadWithPrebid(adView, request, unitId)
    }

    /**
     * Load the ad, waiting for Prebid initialization and fetching demand
     * through [PrebidAdUnitBuilder] when Prebid is requested and a
     * placement is configured.
     */
    private fun loadWithPrebid(
        adView: AdManagerAdView,
        request: AdManagerAdRequest,
        unitId: String,
    ) {
        val placementId = prebidPlacementId
        val snapshot = plugin
        // Prebid is used only when the flag is set and a placement id is present; otherwise the ad
        // loads directly below.
        if (shouldRequestPrebid && placementId != null) {
            val prebidAdUnit = PrebidAdUnitBuilder.buildAdUnit(placementId, adSizes)

            // Weak self-reference so the banner isn't retained if dispose()
            // runs before the onComplete callback fires.
            val weakSelf = WeakReference(this)
            // The first callback runs once Prebid is ready and the second is the fallback. Each
            // one re-reads the weak reference and re-checks disposed and finalSizeApplied, so a
            // timeout or dispose during the wait stops the load.
            snapshot.awaitPrebidReady({
                val self = weakSelf.get() ?: return@awaitPrebidReady
                if (self.disposed || self.finalSizeApplied) return@awaitPrebidReady

                prebidAdUnit.fetchDemand(request, OnCompleteListener { result ->
                    val banner = weakSelf.get() ?: return@OnCompleteListener
                    if (banner.disposed || banner.finalSizeApplied) return@OnCompleteListener
                    LogInstrumentation.i(
                        "Ads",
                        "[Prebid] banner fetchDemand: " +
                            "adUnitId=$unitId placementId=$placementId result=${result.name}"
                    )
                    // The fetchDemand result is only logged and the ad loads whatever it is. The
                    // load goes through adManagerAdView, so it is skipped once a timeout or
                    // dispose has nulled that field.
                    banner.adManagerAdView?.loadAd(request)
                })
            }, {
                // Fallback: load without Prebid demand.
                val banner = weakSelf.get() ?: return@awaitPrebidReady
                if (banner.disposed || banner.finalSizeApplied) return@awaitPrebidReady
                banner.adManagerAdView?.loadAd(request)
            })
        } else {
            adView.loadAd(request)
        }
    }

    /**
     * Only the timeout passes true; after onAdFailedToLoad the ad view stays attached to the
     * container.
     */
    private fun failLoad(destroyAd: Boolean = false) {
        closed = true
        removeLayoutListener()
        if (destroyAd) {
            adManagerAdView?.destroy()
            adManagerAdView = null
            container.removeAllViews()
        }
        // With collapseOnNoFill false, the container keeps whatever size it had.
        if (collapseOnNoFill) {
            // Collapse the slot to zero size.
            adManagerAdView?.visibility = View.GONE
            container.layoutParams = FrameLayout.LayoutParams(0, 0, Gravity.CENTER)
        }
        notifyLoadFailed()
    }

    /**
     * Sets closed itself because init's failure path calls this directly instead of going through
     * failLoad.
     */
    private fun notifyLoadFailed() {
        closed = true
        methodChannel.invokeMethod("onAdLoadFailed", null)
    }

    /**
     * Clearing fluidSize means the layout listener now reports only through the finalSizeApplied
     * check.
     */
    private fun markFinalSize() {
        finalSizeApplied = true
        fluidSize = false
        mainHandler.removeCallbacks(timeoutRunnable)
    }

    private fun notifySizeChanged(width: Double, height: Double) {
        if (closed) return

        methodChannel.invokeMethod(
            "onAdSizeChanged",
            mapOf("width" to width, "height" to height),
        )
    }

    /**
     * disposed is set first because every callback and continuation checks it before doing
     * anything.
     */
    override fun dispose() {
        disposed = true
        mainHandler.removeCallbacks(timeoutRunnable)
        removeLayoutListener()
        adManagerAdView?.appEventListener = null
        adManagerAdView?.destroy()
        adManagerAdView = null
        methodChannel.setMethodCallHandler(null)
    }

    /**
     * This must run while adManagerAdView is still set, since the listener is removed from that
     * view; failLoad and dispose both call it before nulling the field.
     */
    private fun removeLayoutListener() {
        layoutChangeListener?.let { adManagerAdView?.removeOnLayoutChangeListener(it) }
        layoutChangeListener = null
    }
}
