/*
 * Declares the analytics events for biometric toggles, biometric authentication and the
 * login-quota-exceeded flow. Every quota event carries visitorId and serviceFlag. The continue and
 * confirmation events also carry selectedSessionIndex, typed as a String, and confirmation adds a
 * didConfirm flag.
 */
package sg.com.selsadex.platform.android.mysph.login.analytics

interface AnalyticsLogger {
    fun sendBiometricEnabledClickEvent(enabled: Boolean)
    fun sendBiometricSettingsEnabledClickEvent(enabled: Boolean)
    fun sendBiometricAuthenticationClickEvent(authenticated: Boolean)
    fun sendQuotaExceededScreenViewEvent(visitorId: String, serviceFlag: String)
    fun sendQuotaExceededOnContinueClickEvent(visitorId: String, serviceFlag: String, selectedSessionIndex: String)
    fun sendQuotaExceededOnCustomerServiceClickEvent(visitorId: String, serviceFlag: String)
    fun sendQuotaExceededOnLogoutEvent(visitorId: String, serviceFlag: String)
    fun sendQuotaExceededOnCancelClickEvent(visitorId: String, serviceFlag: String)
    fun sendQuotaExceededOnConfirmationClickEvent(
        visitorId: String,
        serviceFlag: String,
        didConfirm: Boolean,
        selectedSessionIndex: String
    )
}
