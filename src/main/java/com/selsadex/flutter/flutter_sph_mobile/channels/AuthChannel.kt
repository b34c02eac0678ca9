/*
 * Declares the authentication operations a channel offers, plus an enum naming each one by a
 * string. Apart from configure, each operation returns nothing and hands its outcome to a Result
 * callback, which carries either a value or a failure.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels

import com.selsadex.flutter.flutter_sph_mobile.models.AuthConfig
import com.selsadex.flutter.flutter_sph_mobile.models.UserSessionData
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData

interface AuthChannel : Channel {
    /**
     * Each constant pairs with one interface method through methodName, a string that in places
     * differs from the Kotlin name, e.g. GET_IS_LOGGED_IN carries "isLoggedIn", so match on
     * methodName rather than on the constant's name.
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

    /**
     * Unlike the other operations, it takes no callback, so it reports no outcome to the caller.
     */
    fun configure(config: AuthConfig)

    /**
     * These calls return nothing, so any outcome can only reach the caller through the given
     * callback.
     */
    fun login(callback: (Result<LoginData?>) -> Unit)

    fun logout(callback: (Result<Boolean>) -> Unit)

    fun getUserInfo(callback: (Result<LoginData?>) -> Unit)

    fun getToken(callback: (Result<String?>) -> Unit)

    fun getLiveJwtToken(minTtlSeconds: Long, callback: (Result<String?>) -> Unit)

    fun getIsLoggedIn(callback: (Result<Boolean>) -> Unit)

    fun renewToken(callback: (Result<LoginData>) -> Unit)

    fun validateToken(callback: (Result<Unit>) -> Unit)

    fun enableBiometricLogin(enable: Boolean, callback: (Result<Boolean>) -> Unit)

    fun isBiometricLoginEnabled(callback: (Result<Boolean>) -> Unit)

    fun getSupportedBiometricType(callback: (Result<String>) -> Unit)

    fun getAllAttributes(callback: (Result<LoginData?>) -> Unit)

    /**
     * Both identifiers are nullable, so either may be omitted.
     */
    fun logoutFromOtherDevices(sessionId: String?, deviceId: String?, callback: (Result<Boolean>) -> Unit)

    fun getConnectedDevices(callback: (Result<UserSessionData>) -> Unit)
}
