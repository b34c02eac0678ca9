package com.moengage.core.internal.notifier

/**
 * An observer a [BaseNotifier] notifies.
 */
internal interface BaseObserver
