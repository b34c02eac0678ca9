package com.ps.bt.bt_flutter.channels

import kotlinx.coroutines.flow.StateFlow

/**
 * Channel contract for the sign-in state kept by Flutter: native code observes the token Flutter
 * pushes and asks Flutter to refresh it, to open a login page or to handle a refused access.
 */
interface AuthorizationChannel : BaseChannel {
    enum class LoginPageType { EPAPER }

    fun observeAuthState(): StateFlow<String?>

    fun refreshToken()

    fun openLoginPage(loginPageType: LoginPageType)

    fun handleForbidden()
}
