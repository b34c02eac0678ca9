/*
 * Wraps a Flutter MethodChannel.Result so that success, error and notImplemented reach the
 * delegate on the Android main thread, whichever thread calls them.
 */
package com.selsadex.flutter.flutter_solririo

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel

/** Forwards every Result-completion call onto the main thread. */
internal class MainThreadResult(private val delegate: MethodChannel.Result) : MethodChannel.Result {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * On the main looper the action runs at once. From any other thread, including one with no
     * looper, it is posted and runs later.
     */
    private fun onMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

    override fun success(result: Any?) {
        onMain { delegate.success(result) }
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        onMain { delegate.error(errorCode, errorMessage, errorDetails) }
    }

    override fun notImplemented() {
        onMain { delegate.notImplemented() }
    }
}
