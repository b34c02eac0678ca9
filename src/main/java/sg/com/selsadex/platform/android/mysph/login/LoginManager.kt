/*
 * Merges the authentication, biometric and device contracts into one type, and adds an analytics
 * logger setter.
 */
package sg.com.selsadex.platform.android.mysph.login

import sg.com.selsadex.platform.android.mysph.login.analytics.AnalyticsLogger

interface LoginManager : AuthenticationManager, BiometricManager, DeviceManager {

    fun setAnalyticsLogger(analyticsLogger: AnalyticsLogger)
}
