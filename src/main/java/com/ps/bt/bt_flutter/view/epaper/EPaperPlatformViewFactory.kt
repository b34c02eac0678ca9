/*
 * Lets Flutter build a native EPaperPlatformView whenever Dart code embeds this view type.
 */
package com.ps.bt.bt_flutter.view.epaper

import android.content.Context

import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

import io.flutter.plugin.common.StandardMessageCodec

class EPaperPlatformViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Only the context is passed on, so viewId and creation args have no effect.
        return EPaperPlatformView(context)
    }
}
