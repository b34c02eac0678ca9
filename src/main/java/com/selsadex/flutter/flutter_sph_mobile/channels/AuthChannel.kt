package com.selsadex.flutter.flutter_sph_mobile.channels

import com.selsadex.flutter.flutter_sph_mobile.models.AuthConfig
import ln.ErrorListener

interface AuthChannel : Channel {
    /**
     * Each constant carries its own methodName string, which in places differs from the constant
     * name, e.g. GET_IS_LOGGED_IN is "isLoggedIn" and GET_ALL_ATTRIBUTES is
     * "getAllAuthAttributes"; renaming a constant leaves that string unchanged.
     */
    enum class AuthMethod(val methodName: String) {
        CONFIGURE("configure"),
        LOGIN("login"),
        LOGOUT("logout"),
        GET_USER_INFO("getUserInfo"),
        GET_TOKEN("getToken"),
        GET_LIVE_JWT_TOKEN("getLiveJwtToken"),
        GET_IS_LOGGED_IN("isLoggedIn"),
        RENEW_TOKEN("renewToken"),
        VALIDATE_TOKEN("validateToken"),
        ENABLE_BIOMETRICS_LOGIN("enableBiometricsLogin"),
        IS_BIOMETRIC_LOGIN_ENABLED("isBiometricLoginEnabled"),
        GET_SUPPORTED_BIOMETRIC_TYPE("getSupportedBiometricType"),
        GET_ALL_ATTRIBUTES("getAllAuthAttributes"),
        GET_CONNECTED_DEVICES("getConnectedDevices"),
        LOGOUT_FROM_OTHER_DEVICE("logoutFromOtherDevice"),
    }

    fun configure(config: AuthConfig)

    /**
     * These calls return nothing, so any outcome can only reach the caller through the given
     * listener.
     */
    fun login(listener: ErrorListener)

    fun logout(listener: ErrorListener)

    fun getUserInfo(listener: ErrorListener)

    fun getToken(listener: ErrorListener)

    fun getLiveJwtToken(cacheTime: Long, listener: ErrorListener)

    fun getIsLoggedIn(listener: ErrorListener)

    fun renewToken(listener: ErrorListener)

    fun validateToken(listener: ErrorListener)

    fun enableBiometricLogin(isEnabled: Boolean, listener: ErrorListener)

    fun isBiometricLoginEnabled(listener: ErrorListener)

    fun getSupportedBiometricType(listener: ErrorListener)

    fun getAllAttributes(listener: ErrorListener)

    fun logoutFromOtherDevices(clientId: String, accessToken: String, listener: ErrorListener)

    fun getConnectedDevices(listener: ErrorListener)
}
