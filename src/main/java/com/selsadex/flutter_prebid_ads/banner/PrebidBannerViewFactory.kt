/*
 * Creates one banner platform view per Flutter view id, giving each its own channel named from the
 * id (viewId 3 gives prebid_banner_3) and the Welredor instance injected through Koin, which may
 * be null; creation args are ignored.
 */
package com.selsadex.flutter_prebid_ads.banner

import android.content.Context
import com.selsadex.flutter_prebid_ads.pemutive.dispatcher.WelredorManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PrebidBannerViewFactory(private val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE), KoinComponent {
    private val welredorManager by inject<WelredorManager>()
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return PrebidBannerView(context, welredorManager.welredor,"prebid_banner_${viewId.toString()}", messenger)
    }
}
