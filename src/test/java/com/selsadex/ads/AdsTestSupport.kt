package com.selsadex.ads

import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.BinaryMessenger
import org.robolectric.Shadows.shadowOf

/** Calls [method] on [channel] as the Dart side does; the reply, or the error code. */
fun BinaryMessenger.call(channel: String, method: String, arguments: Any? = null): Any? {
    var reply: Any? = NO_REPLY
    MethodChannel(this, channel).invokeMethod(method, arguments, object : MethodChannel.Result {
        override fun success(result: Any?) { reply = result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = errorCode }
        override fun notImplemented() { reply = "notImplemented" }
    })
    return reply
}

/** Method calls the platform side makes to the Dart side on [channel]. */
fun BinaryMessenger.listen(channel: String): MutableList<MethodCall> = mutableListOf<MethodCall>().also { calls ->
    MethodChannel(this, channel).setMethodCallHandler { call, result -> calls += call; result.success(null) }
}

/** Runs the main looper until [done] holds (IO work answers back on the main thread). */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

const val NO_REPLY = "no reply"
