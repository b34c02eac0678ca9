/*
 * Keeps the latest token that Flutter pushed in a state flow that native code reads. Requests from
 * native code go out through invokeMethod, and the only call answered from Flutter is
 * "updateAuthState".
 */
package com.ps.bt.bt_flutter.channels.impl

import com.ps.bt.bt_flutter.channels.AuthorizationChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the token Flutter sends with "updateAuthState" (null when signed out) and forwards the
 * native requests to Flutter.
 */
class AuthorizationChannelImpl : BaseChannelImpl(), AuthorizationChannel {

    /**
     * Starts as null, so observers see the user as signed out until Flutter sends its first
     * update.
     */
    private val authState = MutableStateFlow<String?>(null)

    override fun observeAuthState(): StateFlow<String?> = authState

    override fun refreshToken() = invokeMethod("refreshToken")

    override fun openLoginPage(loginPageType: AuthorizationChannel.LoginPageType) =
        invokeMethod("openLoginPage", hashMapOf("type" to loginPageType.name))

    override fun handleForbidden() = invokeMethod("handleForbidden")

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "updateAuthState" -> {
                // A missing token and an empty one both become null. A StateFlow skips a value
                // equal to its current one, so resending the same token notifies no one.
                authState.value = call.argument<String>("jwtToken")?.takeIf { it.isNotEmpty() }
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
