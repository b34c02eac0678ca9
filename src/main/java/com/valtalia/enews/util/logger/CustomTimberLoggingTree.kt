/*
 * Extends Timber's debug tree so that tags gain the calling method's name, and only prefixed,
 * non-verbose messages are printed.
 */
package com.valtalia.enews.util.logger

import android.util.Log

import timber.log.Timber

class CustomTimberLoggingTree : Timber.DebugTree() {
    override fun createStackElementTag(element: StackTraceElement): String {
        return String.format(
            "%s:%s",
            element.methodName,
            super.createStackElementTag(element)
        )
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // prepareLog adds this prefix, so any other message and every VERBOSE call is dropped.
        if (priority != Log.VERBOSE && message.startsWith("STIBO_DX_LOG")) {
            super.log(priority, tag, message, t)
        }
    }
}
