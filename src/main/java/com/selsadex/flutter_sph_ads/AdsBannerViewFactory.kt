/*
 * Creates a new AdsBannerView for each Flutter platform view, passing along the messenger and
 * plugin this factory holds and the creation args decoded by the codec.
 */
package com.selsadex.flutter_sph_ads

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class AdsBannerViewFactory(
    private val messenger: BinaryMessenger,
    private val plugin: FlutterSphAdsPlugin,
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    /**
     * args is decoded by StandardMessageCodec; each viewId gets its own banner channel,
     * com.selsadex/ads/banner_<viewId>.
     */
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return AdsBannerView(context, viewId, args, messenger, plugin)
    }
}
