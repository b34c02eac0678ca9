/*
 * Pairs a MethodChannel with a name; dispose clears its call handler.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels

import io.flutter.plugin.common.MethodChannel

interface Channel {
    val channel: MethodChannel

    val name: String

    fun dispose() {
        channel.setMethodCallHandler(null)
    }
}
