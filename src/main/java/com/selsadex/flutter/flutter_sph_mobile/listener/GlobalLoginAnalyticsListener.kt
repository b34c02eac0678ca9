/*
 * Turns the quota-exceeded callbacks from AnalyticsLogger into Panoptes events, and the biometric
 * callbacks send nothing. Each quota method builds a fresh AnalyticsData with
 * createAnalyticsDataForQuotaExceeded. The click methods then pass it through
 * applyQuotaExceededClickEvent and set their own label and title before converting it to a map and
 * sending it as a CustomAction. The screen-view method skips the click helper and sends a
 * ScreenView. The only shared state is the two Koin-injected dependencies, which are read on each
 * call.
 */
package com.selsadex.flutter.flutter_sph_mobile.listener

import com.selsadex.flutter.flutter_sph_mobile.domains.managers.UserSessionManager
import com.selsadex.flutter.flutter_sph_mobile.enums.ClickAction
import com.selsadex.flutter.flutter_sph_mobile.enums.ClickCategory
import com.selsadex.flutter.flutter_sph_mobile.enums.ClickLabel
import com.selsadex.flutter.flutter_sph_mobile.enums.ClickTitle
import com.selsadex.flutter.flutter_sph_mobile.enums.ContentCategory
import com.selsadex.flutter.flutter_sph_mobile.enums.ContentType
import com.selsadex.flutter.flutter_sph_mobile.enums.ScreenName
import com.selsadex.flutter.flutter_sph_mobile.models.AnalyticsData
import com.selsadex.flutter.flutter_sph_mobile.models.VisitorCategory

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import sg.com.selsadex.platform.android.mysph.login.analytics.AnalyticsLogger
import sg.com.selsadex.platform.android.panoptes.Panoptes
import sg.com.selsadex.platform.android.panoptes.core.PanoptesEvent

class GlobalLoginAnalyticsListener: AnalyticsLogger, KoinComponent {

    /**
     * Koin's inject() is lazy, so Panoptes and UserSessionManager are resolved on first use rather
     * than when the listener is constructed.
     */
    private val panoptes: Panoptes by inject()
    private val userSessionManager: UserSessionManager by inject()

    override fun sendQuotaExceededScreenViewEvent(visitorId: String, serviceFlag: String) {
        panoptes.sendEvent(
            event = PanoptesEvent.ScreenView,
            params = createAnalyticsDataForQuotaExceeded(visitorId, serviceFlag).apply {
                // The screen view marks the level-2 site name, the screen name list and the page
                // name with the same QUOTA_EXCEEDED value.
                setLevel2SiteName(ScreenName.QUOTA_EXCEEDED)
                screenNames = listOf(ScreenName.QUOTA_EXCEEDED.value)
                pageName = ScreenName.QUOTA_EXCEEDED.value
            }.toMap()
        )
    }

    override fun sendQuotaExceededOnContinueClickEvent(
        visitorId: String,
        serviceFlag: String,
        selectedSessionIndex: String
    ) {
        panoptes.sendEvent(
            event = PanoptesEvent.CustomAction,
            params = applyQuotaExceededClickEvent(createAnalyticsDataForQuotaExceeded(visitorId, serviceFlag)).apply {
                // Appends to whatever clickLabels holds after the shared helper, so CONTINUE and
                // the selected session index come last, in that order.
                clickLabels = clickLabels + listOf(ClickLabel.CONTINUE.value, selectedSessionIndex)
                setClickTitle(ClickTitle.CONTINUE)
            }.toMap()
        )
    }

    override fun sendQuotaExceededOnLogoutEvent(visitorId: String, serviceFlag: String) {
        panoptes.sendEvent(
            event = PanoptesEvent.CustomAction,
            params = applyQuotaExceededClickEvent(createAnalyticsDataForQuotaExceeded(visitorId, serviceFlag)).apply {
                // Replaces the CLICK action that applyQuotaExceededClickEvent set, so this event
                // reports SHOW. The helper must run before this block or it would overwrite the
                // value.
                clickAction = ClickAction.SHOW
                clickLabels = clickLabels + ClickLabel.TOAST_MESSAGE.value
                setClickTitle(ClickTitle.TOAST_MESSAGE)
            }.toMap()
        )
    }

    override fun sendQuotaExceededOnConfirmationClickEvent(
        visitorId: String,
        serviceFlag: String,
        didConfirm: Boolean,
        selectedSessionIndex: String
    ) {
        // The same string is used as both a label and the title. For example, didConfirm = true
        // with index "2" appends "yes" and "2" to clickLabels and sets clickTitle to "yes".
        val clickTitle = if (didConfirm) "yes" else "no"
        panoptes.sendEvent(
            event = PanoptesEvent.CustomAction,
            params = applyQuotaExceededClickEvent(createAnalyticsDataForQuotaExceeded(visitorId, serviceFlag)).apply {
                this.clickLabels = this.clickLabels + listOf(clickTitle, selectedSessionIndex)
                this.clickTitle = clickTitle
            }.toMap()
        )
    }

    override fun sendQuotaExceededOnCustomerServiceClickEvent(visitorId: String, serviceFlag: String) {
        panoptes.sendEvent(
            event = PanoptesEvent.CustomAction,
            params = applyQuotaExceededClickEvent(createAnalyticsDataForQuotaExceeded(visitorId, serviceFlag)).apply {
                clickLabels = clickLabels + ClickLabel.CUSTOMER_SERVICE.value
                setClickTitle(ClickTitle.CUSTOMER_SERVICE)
            }.toMap()
        )
    }

    override fun sendQuotaExceededOnCancelClickEvent(visitorId: String, serviceFlag: String) {
        panoptes.sendEvent(
            event = PanoptesEvent.CustomAction,
            params = applyQuotaExceededClickEvent(createAnalyticsDataForQuotaExceeded(visitorId, serviceFlag)).apply {
                clickLabels = clickLabels + ClickLabel.CANCEL.value
                setClickTitle(ClickTitle.CANCEL)
            }.toMap()
        )
    }

    /**
     * None of the three biometric callbacks sends an event.
     */
    override fun sendBiometricEnabledClickEvent(enabled: Boolean) {
        // Do nothing here.
    }

    override fun sendBiometricSettingsEnabledClickEvent(enabled: Boolean) {
    }

    override fun sendBiometricAuthenticationClickEvent(authenticated: Boolean) {
    }

    /**
     * Returns a new object on each call, so each sender's apply block changes only its own copy.
     * Content type, content category and visitor category are fixed whatever the input. deviceId
     * is null when the session has no user payload.
     */
    fun createAnalyticsDataForQuotaExceeded(visitorId: String, serviceFlag: String): AnalyticsData {
        return AnalyticsData {
            contentType = ContentType.LISTING
            contentCategory = ContentCategory.FREE
            visitorCategory = VisitorCategory.ANONYMOUS
            deviceId = userSessionManager.userPayload?.deviceId
            this.visitorId = visitorId
            this.serviceFlag = serviceFlag
        }
    }

    /**
     * Changes the given instance and returns it, which lets callers wrap the builder call inline
     * and then adjust fields to specialise the event.
     */
    private fun applyQuotaExceededClickEvent(analyticsData: AnalyticsData): AnalyticsData {
        analyticsData.setLevel2SiteName(ScreenName.QUOTA_EXCEEDED)
        analyticsData.setClickCategory(ClickCategory.QUOTA_EXCEEDED)
        analyticsData.setClickLabel(ClickLabel.QUOTA_EXCEEDED)
        analyticsData.clickAction = ClickAction.CLICK
        return analyticsData
    }
}
