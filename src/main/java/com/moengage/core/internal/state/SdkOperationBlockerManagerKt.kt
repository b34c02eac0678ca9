/*
 * Extension helpers let callers reach the blocker manager straight from an SdkInstance, either to
 * re-evaluate one blocker or to test whether a blocker is set. Each helper goes through
 * getInstance, so all of them share the cached manager for that instance id.
 */
@file:JvmName("SdkOperationBlockerManagerKt")

package com.moengage.core.internal.state

import android.content.Context
import androidx.annotation.WorkerThread
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.initialisation.OperationBlocker

fun SdkInstance.getSdkOperationBlockerManager(): SdkOperationBlockerManager {
    return SdkOperationBlockerManager.getInstance(this)
}

fun SdkInstance.evaluateAccountSuspension(context: Context) {
    return getSdkOperationBlockerManager().evaluateAndUpdateInstanceStateBlocker(context, OperationBlocker.ACCOUNT_SUSPENDED)
}

@WorkerThread
fun SdkInstance.evaluateSdkStatus(context: Context) {
    return getSdkOperationBlockerManager().evaluateAndUpdateInstanceStateBlocker(context, OperationBlocker.SDK_DISABLED)
}

@WorkerThread
fun SdkInstance.evaluateUserContext(context: Context) {
    return getSdkOperationBlockerManager().evaluateAndUpdateInstanceStateBlocker(context, OperationBlocker.USER_STATE_CONTEXT_INVALID)
}


/**
 * Unlike isInstanceOperational, this flag counts every blocker, including an invalid user state
 * context.
 */
fun SdkInstance.isOperational(): Boolean {
    return getSdkOperationBlockerManager().isOperational
}

fun SdkInstance.isAccountActive(): Boolean {
    return getSdkOperationBlockerManager().isNotBlockedBy(OperationBlocker.ACCOUNT_SUSPENDED)
}

fun SdkInstance.isSdkEnabled(): Boolean {
    return getSdkOperationBlockerManager().isNotBlockedBy(OperationBlocker.SDK_DISABLED)
}

fun SdkInstance.isSdkUserContextValid(): Boolean {
    return getSdkOperationBlockerManager().isNotBlockedBy(OperationBlocker.USER_STATE_CONTEXT_INVALID)
}

/**
 * Ignores account suspension; for example, with only ACCOUNT_SUSPENDED set this returns true while
 * isOperational is false.
 */
fun SdkInstance.isUserActivityAllowed(): Boolean {
    return isSdkEnabled() && isSdkUserContextValid()
}

/**
 * Ignores the user context blocker, so an unregistered user still counts as operational here.
 */
fun SdkInstance.isInstanceOperational(): Boolean {
    return isAccountActive() && isSdkEnabled()
}
