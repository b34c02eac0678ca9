/*
 * Declares the native analytics contract behind a Flutter MethodChannel. Each send method takes
 * event data and an optional user payload as JSON strings and returns a Boolean. The handler side
 * answers channel calls, and the nested enums hold the channel method names and argument keys that
 * callers must use verbatim.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels

import androidx.annotation.UiThread
import analytics.eventmap.EventKey
import com.selsadex.flutter.flutter_sph_mobile.enums.AudioEvent
import com.selsadex.flutter.flutter_sph_mobile.enums.EcommerceEvent
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException

interface AnalyticsChannel : Channel, MethodChannel.MethodCallHandler {
    @Throws(IOException::class)
    fun configure(configJson: String): Boolean

    /**
     * Only this method takes a third payload, which matches the CHARTBEAT_PAYLOAD key below.
     */
    @Throws(IOException::class)
    fun sendScreenView(
        dataJson: String,
        userPayloadJson: String? = null,
        chartbeatPayloadJson: String? = null
    ): Boolean

    fun sendVirtualScreenView(dataJson: String, userPayloadJson: String? = null): Boolean

    fun sendAutoRefreshScreenViewEvent(dataJson: String, userPayloadJson: String? = null): Boolean

    fun sendClickEvent(dataJson: String, userPayloadJson: String? = null): Boolean

    fun sendEvent(
        event: EventKey,
        dataJson: String,
        userPayloadJson: String? = null
    ): Boolean
    @Throws(IOException::class)
    fun sendEcommerceEvent(
        event: EcommerceEvent,
        dataJson: String,
        userPayloadJson: String? = null
    ): Boolean
    fun sendAudioEvent(event: AudioEvent, dataJson: String, userPayloadJson: String? = null): Boolean
    fun sendScrollDepthEvent(dataJson: String, userPayloadJson: String? = null): Boolean

    fun sendCampaignDetailsEvent(dataJson: String, userPayloadJson: String? = null): Boolean
    fun sendInternalSearchEvent(dataJson: String, userPayloadJson: String? = null): Boolean

    /**
     * Unlike its neighbours, this takes no user payload.
     */
    fun sendAudioPlaybackEvent(dataJson: String): Boolean
    fun sendEmbeddedUrlClickEvent(dataJson: String, userPayloadJson: String? = null): Boolean
    /**
     * Returns the segments as a JSON string rather than a Boolean and is reached through the
     * channel name getUserSegments.
     */
    fun getUserSegmentsJson(): String
    @Throws(IOException::class)
    fun sendUserLoggedInEvent(userPayloadJson: String): Boolean
    @Throws(IOException::class)
    fun sendUserLoggedOutEvent(userPayloadJson: String): Boolean

    @UiThread
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result)

    /**
     * Constant names do not always mirror the wire string: for example, SEND_CLICK_VIEW carries
     * sendClickEvent. Matching therefore has to go by methodName, not by constant name.
     */
    enum class AnalyticsMethod constructor(val methodName: String) {
        CONFIGURE("configure"),
        SEND_SCREEN_VIEW("sendScreenView"),
        SEND_VIRTUAL_SCREEN_VIEW("sendVirtualScreenView"),
        SEND_AUTO_REFRESH_SCREEN_VIEW_EVENT("sendAutoRefreshScreenViewEvent"),
        SEND_CLICK_VIEW("sendClickEvent"),
        SEND_ECOMMERCE_EVENT("sendEcommerceEvent"),
        SEND_AUDIO_EVENT("sendAudioEvent"),
        SEND_SCROLL_DEPTH_EVENT("sendScrollDepthEvent"),
        SEND_CAMPAIGN_DETAILS_EVENT("sendCampaignDetailsEvent"),
        SEND_INTERNAL_SEARCH_EVENT("sendInternalSearchEvent"),
        SEND_AUDIO_PLAYBACK_EVENT("sendAudioPlaybackEvent"),
        SEND_EMBEDDED_URL_CLICK_EVENT("sendEmbeddedUrlClickEvent"),
        GET_USER_SEGMENTS("getUserSegments"),
        SEND_USER_LOGIN_EVENT("sendUserLoggedInEvent"),
        SEND_USER_LOGOUT_EVENT("sendUserLoggedOutEvent"),
    }

    /**
     * Keys of the argument map sent with each call; event selects the EventKey, EcommerceEvent or
     * AudioEvent variant.
     */
    enum class AnalyticsMethodParams constructor(val value: String) {
        EVENT("event"),
        CONFIG("config"),
        DATA("data"),
        USER_PAYLOAD("userPayload"),
        CHARTBEAT_PAYLOAD("chartbeatPayload"),
    }
}
