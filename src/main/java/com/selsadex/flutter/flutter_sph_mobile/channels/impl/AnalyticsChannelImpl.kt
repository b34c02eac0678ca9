/*
 * Connects a Flutter method channel to the injected Panoptes analytics client. Each call is
 * matched by method name, and its JSON string arguments are parsed into a payload map and sent as
 * a Panoptes event. The configure call builds the event ruleset and the per-service configs from
 * an AnalyticsConfig. Event sends go through doSendEvent: it syncs the session's user payload from
 * the caller's JSON, coerces and enriches the data map, merges extras, and sends ComscoreEvent
 * through handleAction instead of sendEvent. Login, logout and refresh all write the cached
 * lastUserPayloadJson and the session manager's userPayload, which sends reuse.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import com.selsadex.flutter.flutter_sph_mobile.channels.AnalyticsChannel
import com.selsadex.flutter.flutter_sph_mobile.domains.managers.UserSessionManager
import com.selsadex.flutter.flutter_sph_mobile.enums.AudioEvent
import com.selsadex.flutter.flutter_sph_mobile.enums.ComscoreEvent
import com.selsadex.flutter.flutter_sph_mobile.enums.EcommerceEvent
import com.selsadex.flutter.flutter_sph_mobile.enums.UserType
import com.selsadex.flutter.flutter_sph_mobile.iap.PendingAndroidPurchaseTransactionType
import com.selsadex.flutter.flutter_sph_mobile.models.AnalyticsConfig
import com.selsadex.flutter.flutter_sph_mobile.models.UserPayload
import com.selsadex.flutter.flutter_sph_mobile.usecase.IAPLinkerUseCase
import com.selsadex.flutter.flutter_sph_mobile.util.Utils

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.json.JSONArray
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import sg.com.selsadex.platform.android.panoptes.Panoptes
import sg.com.selsadex.platform.android.panoptes.config.ComscoreConfig
import sg.com.selsadex.platform.android.panoptes.config.GfkConfig
import sg.com.selsadex.platform.android.panoptes.config.NeuronConfig
import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction
import sg.com.selsadex.platform.android.panoptes.core.PanoptesEvent
import sg.com.selsadex.platform.android.panoptes.core.withRulesets
import sg.com.selsadex.platform.android.panoptes.core.payload.PanoptesPayloadKey
import sg.com.selsadex.platform.android.panoptes.extensions.ads.getUserSegments

import analytics.eventmap.EventKey
import analytics.eventmap.EventRuleset
import analytics.eventmap.PanoptesEventMappings

import sg.com.selsadex.platform.android.panoptes.config.ChartbeatConfig
import sg.com.selsadex.platform.android.panoptes.config.LotameConfig

/**
 * Creating an instance registers it as the handler for its channel, so calls arrive as soon as
 * construction finishes.
 */
class AnalyticsChannelImpl(messenger: BinaryMessenger) : AnalyticsChannel, MethodChannel.MethodCallHandler,
    KoinComponent {

    /**
     * name is a computed getter with no backing field, so reading it here during construction
     * already returns the constant even though it is declared below. If name were turned into a
     * stored property, it would still be null at this point.
     */
    override val channel: MethodChannel = MethodChannel(messenger, name)

    override val name: String
        get() = "flutter_sph_mobile/analytics"

    /**
     * Resolved lazily through Koin on first access, so a missing binding only fails when a call
     * first uses it.
     */
    private val panoptes: Panoptes by inject()

    private val userSessionManager: UserSessionManager by inject()

    private val iapLinkerUseCase: IAPLinkerUseCase by inject()

    /**
     * Holds the last user payload JSON applied to the session. refreshSessionFromFlutterPayload
     * compares against it to skip re-parsing identical payloads, and login and logout overwrite
     * it. Volatile gives visibility across threads but does not make the check and the write a
     * single atomic step.
     */
    @Volatile
    private var lastUserPayloadJson: String? = null

    init {
        channel.setMethodCallHandler(this)
    }

    // ==================================== Methods Call Handler ====================================

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Any throwable escaping a branch is turned into a channel error instead of crashing the
        // handler, for example the !! on the Chartbeat site id during configure.
        try {
            val methodName = call.method
            when (methodName) {
                AnalyticsChannel.AnalyticsMethod.CONFIGURE.methodName -> {
                    // A missing config argument becomes an empty string, which configure rejects
                    // with false.
                    val configJsonString = call.argument<String>(AnalyticsChannel.AnalyticsMethodParams.CONFIG.value) ?: ""
                    result.success(configure(configJsonString))
                }

                // The Chartbeat argument is passed as raw JSON or null. sendScreenView turns it
                // into extra payload keys.
                AnalyticsChannel.AnalyticsMethod.SEND_SCREEN_VIEW.methodName ->
                    result.success(
                        sendScreenView(
                            argData(call),
                            argUserPayload(call),
                            call.argument<String>(
                                AnalyticsChannel.AnalyticsMethodParams.CHARTBEAT_PAYLOAD.value
                            ),
                        ),
                    )

                AnalyticsChannel.AnalyticsMethod.SEND_VIRTUAL_SCREEN_VIEW.methodName ->
                    result.success(sendVirtualScreenView(argData(call), argUserPayload(call)))

                AnalyticsChannel.AnalyticsMethod.SEND_AUTO_REFRESH_SCREEN_VIEW_EVENT.methodName ->
                    result.success(sendAutoRefreshScreenViewEvent(argData(call), argUserPayload(call)))

                AnalyticsChannel.AnalyticsMethod.SEND_CLICK_VIEW.methodName ->
                    result.success(sendClickEvent(argData(call), argUserPayload(call)))

                AnalyticsChannel.AnalyticsMethod.SEND_ECOMMERCE_EVENT.methodName ->
                    when {
                        // An unknown event name makes getByValue return null, so the comparison
                        // with true fails and the call answers notImplemented. A send that returns
                        // false, such as one with blank data, also ends in notImplemented rather
                        // than success(false).
                        EcommerceEvent.getByValue(call.argument<String>(AnalyticsChannel.AnalyticsMethodParams.EVENT.value) ?: "")
                            ?.let { sendEcommerceEvent(it, argData(call), argUserPayload(call)) } == true -> {
                            result.success(true)
                        }

                        else -> result.notImplemented()
                    }

                AnalyticsChannel.AnalyticsMethod.SEND_AUDIO_EVENT.methodName ->
                    when {
                        // Same shape as the ecommerce branch: an unknown audio event name or a
                        // failed send both answer notImplemented.
                        AudioEvent.getByValue(call.argument<String>(AnalyticsChannel.AnalyticsMethodParams.EVENT.value) ?: "")
                            ?.let { sendAudioEvent(it, argData(call), argUserPayload(call)) } == true -> {
                            result.success(true)
                        }

                        else -> result.notImplemented()
                    }

                AnalyticsChannel.AnalyticsMethod.SEND_SCROLL_DEPTH_EVENT.methodName ->
                    result.success(sendScrollDepthEvent(argData(call), argUserPayload(call)))

                AnalyticsChannel.AnalyticsMethod.SEND_CAMPAIGN_DETAILS_EVENT.methodName ->
                    result.success(sendCampaignDetailsEvent(argData(call), argUserPayload(call)))

                AnalyticsChannel.AnalyticsMethod.SEND_INTERNAL_SEARCH_EVENT.methodName ->
                    result.success(sendInternalSearchEvent(argData(call), argUserPayload(call)))

                // Playback events carry no user payload, so no session refresh and no Gfk key take
                // place for them.
                AnalyticsChannel.AnalyticsMethod.SEND_AUDIO_PLAYBACK_EVENT.methodName ->
                    result.success(sendAudioPlaybackEvent(argData(call)))

                AnalyticsChannel.AnalyticsMethod.SEND_EMBEDDED_URL_CLICK_EVENT.methodName ->
                    result.success(sendEmbeddedUrlClickEvent(argData(call), argUserPayload(call)))

                AnalyticsChannel.AnalyticsMethod.GET_USER_SEGMENTS.methodName ->
                    result.success(getUserSegmentsJson())

                // A missing user payload becomes an empty string to satisfy the non-null
                // parameter. Whether that parses is left to UserPayload.fromJson.
                AnalyticsChannel.AnalyticsMethod.SEND_USER_LOGIN_EVENT.methodName ->
                    result.success(sendUserLoggedInEvent(argUserPayload(call).orEmpty()))

                AnalyticsChannel.AnalyticsMethod.SEND_USER_LOGOUT_EVENT.methodName ->
                    result.success(sendUserLoggedOutEvent(argUserPayload(call).orEmpty()))

                else -> result.notImplemented()
            }
        } catch (e: Throwable) {
            // A null exception message is replaced so the Flutter side always receives a message
            // string.
            result.error("UNHANDLED_EXCEPTION", e.message ?: "Unknown error", null)
        }
    }

    // ==================================== Private Functions ====================================

    private fun argData(call: MethodCall): String =
        call.argument<String>(AnalyticsChannel.AnalyticsMethodParams.DATA.value) ?: ""

    /**
     * Unlike argData this stays nullable. Null means the caller sent no user info, which skips the
     * session refresh and the Gfk subscription key.
     */
    private fun argUserPayload(call: MethodCall): String? =
        call.argument<String>(AnalyticsChannel.AnalyticsMethodParams.USER_PAYLOAD.value)

    /**
     * Maps the user type to a Gfk subscription type: REGISTERED gives Registered, LDAP or INAPP
     * gives Paid, and any other value gives LoggedOut, including one fromString does not
     * recognise. If the JSON does not parse, no key is added.
     */
    private fun addGFKPayload(userPayload: String, payloadData: MutableMap<String, Any>) {
        UserPayload.fromJson(userPayload)?.let {
            val userType = UserType.fromString(it.userType)
            payloadData[PanoptesPayloadKey.Gfk.UserSubscriptionType.value] = when (userType) {
                UserType.REGISTERED -> GfkConfig.UserSubscriptionType.Registered
                UserType.LDAP, UserType.INAPP -> GfkConfig.UserSubscriptionType.Paid
                else -> GfkConfig.UserSubscriptionType.LoggedOut
            }
        }
    }

    /**
     * Copies only four known Flutter keys to their Panoptes Chartbeat key names and drops
     * everything else. For example {"customViewId":"a","foo":1} yields one entry under
     * CustomViewId. Unparseable JSON yields an empty map.
     */
    private fun buildChartbeatPayload(json: String): Map<String, Any> {
        val map = Utils.jsonStringToMap(json) ?: return emptyMap()
        return buildMap {
            map["customViewId"]?.let { put(PanoptesPayloadKey.Chartbeat.CustomViewId.value, it) }
            map["customViewTitle"]?.let { put(PanoptesPayloadKey.Chartbeat.CustomViewTitle.value, it) }
            map["customSection"]?.let { put(PanoptesPayloadKey.Chartbeat.CustomSection.value, it) }
            map["customArticleAuthors"]?.let { put(PanoptesPayloadKey.Chartbeat.CustomArticleAuthors.value, it) }
        }
    }

    private fun buildPayloadMap(dataJson: String, userPayloadJson: String?): HashMap<String, Any> {
        val payloadData = HashMap<String, Any>()
        // If the data JSON does not parse, the loop is skipped and the map holds at most the Gfk
        // key.
        Utils.jsonStringToMap(dataJson)?.forEach { (key, rawValue) ->
            val coerced: Any = when {
                // return@forEach acts as continue here. Null values are dropped because the map's
                // value type is non-null Any.
                rawValue == null -> return@forEach
                // Decoded JSON numbers may arrive as Double, and these media timing keys are
                // truncated to Int, so 12.9 becomes 12. Values that are already Int pass through
                // unchanged.
                rawValue is Double && (
                    key == "audio_duration" || key == "audio_current_time" || key == "audio_percent" ||
                        key == "video_duration" || key == "video_current_time"
                ) -> rawValue.toInt()

                // Any numeric "value" is widened to Double, so 5 becomes 5.0.
                key == "value" && rawValue is Number -> rawValue.toDouble()
                else -> rawValue
            }
            payloadData[key] = coerced
        }
        // The Gfk key is written after the data entries, so it replaces a data entry with the same
        // key.
        userPayloadJson?.let { addGFKPayload(it, payloadData) }
        return payloadData
    }

    private fun configurePanoptes(analyticsConfig: AnalyticsConfig) {
        // The device id from the config is pushed into the session's user payload before the
        // analytics config is updated.
        userSessionManager.updateUserPayload(deviceId = analyticsConfig.deviceId)
        panoptes.updateConfig {
            // The build type is always forced to RELEASE, whatever the config contains.
            it.buildType = PanoptesConfig.BuildType.RELEASE
            // The local ecommerce and audio rulesets are joined with + and passed together with
            // the enabled destinations to withRulesets over the base event mappings. If a key
            // appeared in both maps, the audio entry would win.
            it.ruleset = PanoptesEventMappings.getEventMappings().withRulesets(
                eventDestinations = enabledDestinations(analyticsConfig),
                eventRuleset = ecommerceEventRuleSet + audioEventRuleSet,
            )

            // Each service config below is assigned only when its flag is on. When a flag is off,
            // this block leaves the config object's existing value for that service untouched
            // rather than clearing it.
            if (analyticsConfig.isNeuronEnabled) {
                it.neuronConfig = NeuronConfig(
                    apiKey = analyticsConfig.neuronApiKey,
                    appName = analyticsConfig.neuronAppName,
                    hostUrl = analyticsConfig.neuronBaseUrl,
                    segmentoConfig = NeuronConfig.SegmentoConfig(
                        baseUrl = analyticsConfig.segmentoConfig.baseUrl,
                        shouldFetchSegments = analyticsConfig.segmentoConfig.enableAdsTargeting,
                        signingKey = analyticsConfig.segmentoConfig.signingKey,
                    ),
                )
            }

            if (analyticsConfig.isGfkEnabled) {
                it.gfkConfig = GfkConfig(
                    agentId = analyticsConfig.gfkConfigUrl,
                    agentKey = analyticsConfig.gfkMediaId,
                )
            }

            if (analyticsConfig.isComscoreEnabled) {
                it.comscoreConfig = ComscoreConfig(
                    publisherId = analyticsConfig.comScorePublisherId,
                    applicationName = analyticsConfig.comScoreApplicationName,
                )
            }

            if (analyticsConfig.isChartbeatEnabled) {
                // Precondition: chartbeatSiteId must be non-null whenever Chartbeat is enabled, or
                // the !! throws and onMethodCall reports UNHANDLED_EXCEPTION. Each
                // excluded-attribute array is converted to a list, and a missing map becomes
                // empty.
                it.chartbeatConfig = ChartbeatConfig(
                    accountId = analyticsConfig.chartbeatAccountId,
                    domain = analyticsConfig.chartbeatSiteId!!,
                    appName = analyticsConfig.neuronAppName,
                    eventFilters = analyticsConfig.chartbeatExcludedScreenAttributes?.mapValues { (_, value) -> value.toList() } ?: emptyMap(),
                )
            }

            if (analyticsConfig.isLotameEnabled) {
                // A client id that is missing or not an integer becomes 0, so "42" gives 42 and
                // "12a" gives 0.
                it.lotameConfig = LotameConfig(
                    clientId = analyticsConfig.lotameClientId?.toIntOrNull() ?: 0,
                )
            }
        }
    }

    /**
     * GoogleAnalytics is always included with no flag. Singular and MoEngage only affect routing
     * here, because configurePanoptes builds no config object for them.
     */
    private fun enabledDestinations(config: AnalyticsConfig): Set<AnalyticsServiceType> {
        val destinations = mutableSetOf<AnalyticsServiceType>()
        destinations.add(AnalyticsServiceType.GoogleAnalytics)
        if (config.isNeuronEnabled) destinations.add(AnalyticsServiceType.Neuron)
        if (config.isGfkEnabled) destinations.add(AnalyticsServiceType.Gfk)
        if (config.isComscoreEnabled) destinations.add(AnalyticsServiceType.Comscore)
        if (config.isSingularEnabled) destinations.add(AnalyticsServiceType.Singular)
        if (config.isChartbeatEnabled) destinations.add(AnalyticsServiceType.Chartbeat)
        if (config.isLotameEnabled) destinations.add(AnalyticsServiceType.Lotame)
        if (config.isMoEngageEnabled) destinations.add(AnalyticsServiceType.MoEngage)
        return destinations.toSet()
    }

    /**
     * The getter builds a new map on each access. Only the two purchase events also route to
     * Singular, under the names sng_purchase_success and sng_purchase_fail, and to MoEngage. Every
     * other ecommerce event goes only to GoogleAnalytics.
     */
    private val ecommerceEventRuleSet: Map<EventKey, EventRuleset>
        get() = mapOf(
            EcommerceEvent.ViewItemList to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to EcommerceEvent.ViewItemList.value)),
            EcommerceEvent.SelectItem to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to EcommerceEvent.SelectItem.value)),
            EcommerceEvent.BeginCheckout to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to EcommerceEvent.BeginCheckout.value)),
            EcommerceEvent.PurchaseSuccess to EventRuleset(
                mapOf(
                    AnalyticsServiceType.GoogleAnalytics to EcommerceEvent.PurchaseSuccess.value,
                    AnalyticsServiceType.Singular to "sng_purchase_success",
                    AnalyticsServiceType.MoEngage to EcommerceEvent.PurchaseSuccess.value,
                ),
            ),
            EcommerceEvent.PurchaseFailed to EventRuleset(
                mapOf(
                    AnalyticsServiceType.GoogleAnalytics to EcommerceEvent.PurchaseFailed.value,
                    AnalyticsServiceType.Singular to "sng_purchase_fail",
                    AnalyticsServiceType.MoEngage to EcommerceEvent.PurchaseFailed.value,
                ),
            ),
        )

    /**
     * Every audio event routes only to GoogleAnalytics, under its own enum value.
     */
    private val audioEventRuleSet: Map<EventKey, EventRuleset>
        get() = mapOf(
            AudioEvent.AudioLoad to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to AudioEvent.AudioLoad.value)),
            AudioEvent.AudioStart to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to AudioEvent.AudioStart.value)),
            AudioEvent.AudioPlay to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to AudioEvent.AudioPlay.value)),
            AudioEvent.AudioResume to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to AudioEvent.AudioResume.value)),
            AudioEvent.AudioPause to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to AudioEvent.AudioPause.value)),
            AudioEvent.AudioClose to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to AudioEvent.AudioClose.value)),
            AudioEvent.AudioDrag to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to AudioEvent.AudioDrag.value)),
            AudioEvent.AudioProgress to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to AudioEvent.AudioProgress.value)),
            AudioEvent.AudioComplete to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to AudioEvent.AudioComplete.value)),
            AudioEvent.AudioClickSpeed to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to AudioEvent.AudioClickSpeed.value)),
            AudioEvent.AudioForward to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to AudioEvent.AudioForward.value)),
            AudioEvent.AudioRewind to EventRuleset(mapOf(AnalyticsServiceType.GoogleAnalytics to AudioEvent.AudioRewind.value)),
        )

    /**
     * Returns a Singular product id only for purchase success or failure. It takes the first
     * element of "items", and returns null if items is absent or not a list, the first element is
     * not a map, or item_id is missing or blank. For example {"items":[{"item_id":123}]} gives
     * "123".
     */
    private fun singularProductIdExtra(event: EcommerceEvent, dataJson: String): Map<String, Any>? {
        if (event != EcommerceEvent.PurchaseSuccess && event != EcommerceEvent.PurchaseFailed) {
            return null
        }
        val payload = Utils.jsonStringToMap(dataJson)
        val items = payload?.get("items") as? List<*> ?: return null
        val first = items.firstOrNull() as? Map<*, *> ?: return null
        val itemId = first["item_id"]?.toString()?.takeIf { it.isNotBlank() } ?: return null
        return mapOf(PanoptesPayloadKey.Singular.ProductId.value to itemId)
    }

    private fun doSendEvent(
        event: EventKey,
        dataJson: String,
        userPayloadJson: String?,
        extraPayload: Map<String, Any>? = null,
    ): Boolean {
        // Blank data is rejected before anything else happens, so such a call does not even
        // refresh the session.
        if (dataJson.isBlank()) return false
        return try {
            // The session is refreshed before the payload is built, so Panoptes sees the caller's
            // current user for this event.
            refreshSessionFromFlutterPayload(userPayloadJson)

            val payloadData = buildPayloadMap(dataJson, userPayloadJson)
            // Extras are merged last and override data keys of the same name.
            extraPayload?.let { payloadData.putAll(it) }

            // ComscoreEvent never reaches panoptes.sendEvent. It only triggers a Comscore UX
            // action.
            if (event is ComscoreEvent) {
                handleComScoreEvent(event, payloadData)
            } else {
                panoptes.sendEvent(event, payloadData)
            }
            true
        } catch (e: Throwable) {
            false
        }
    }

    // ==================================== Public Functions ====================================

    // ------------------------------------ Configuration ---------------------------------------

    override fun configure(configJson: String): Boolean {
        if (configJson.isBlank()) return false
        // A config that fails to parse returns false and leaves the analytics config unchanged.
        val analyticsConfig = AnalyticsConfig.fromJson(configJson) ?: return false
        configurePanoptes(analyticsConfig)
        return true
    }

    // ------------------------------------ Send Events -----------------------------------------

    override fun sendEvent(event: EventKey, dataJson: String, userPayloadJson: String?): Boolean =
        doSendEvent(event, dataJson, userPayloadJson)

    override fun sendScreenView(dataJson: String, userPayloadJson: String?, chartbeatPayloadJson: String?): Boolean {
        val event = PanoptesEvent.ScreenView
        val extras = mutableMapOf<String, Any>()
        // Chartbeat extras are added first, then the MoEngage email, and both are merged over the
        // data map later in doSendEvent.
        chartbeatPayloadJson?.let { extras.putAll(buildChartbeatPayload(it)) }
        userPayloadJson?.let { json ->
            UserPayload.fromJson(json)?.let {
                // The email is added only when the user payload parses and the email is non-blank.
                it.email?.takeIf { email -> email.isNotBlank() }?.let { email ->
                    extras[PanoptesPayloadKey.MoEngage.Email.value] = email
                }
            }
        }
        // An empty extras map is passed as null, so no extra merge happens.
        return doSendEvent(event, dataJson, userPayloadJson, extras.toMap().takeIf { it.isNotEmpty() })
    }

    override fun sendVirtualScreenView(dataJson: String, userPayloadJson: String?): Boolean =
        sendEvent(PanoptesEvent.VirtualScreenView, dataJson, userPayloadJson)

    override fun sendAutoRefreshScreenViewEvent(dataJson: String, userPayloadJson: String?): Boolean =
        sendEvent(PanoptesEvent.AutoRefreshScreenView, dataJson, userPayloadJson)

    override fun sendClickEvent(dataJson: String, userPayloadJson: String?): Boolean =
        sendEvent(PanoptesEvent.CustomAction, dataJson, userPayloadJson)

    override fun sendEcommerceEvent(
        event: EcommerceEvent,
        dataJson: String,
        userPayloadJson: String?,
    ): Boolean {
        // The Singular product id is added only for purchase events, as singularProductIdExtra
        // decides.
        val extras = mutableMapOf<String, Any>()
        singularProductIdExtra(event, dataJson)?.let { extras.putAll(it) }

        if (event == EcommerceEvent.PurchaseSuccess) {
            // A blank or missing transaction_id becomes null before it is handed to
            // consumeIfMatches.
            val transactionId = Utils.jsonStringToMap(dataJson)?.get("transaction_id")?.toString()?.takeIf { it.isNotBlank() }
            // If PendingAndroidPurchaseTransactionType returns a type for this transaction id,
            // that type is sent as transaction_type.
            PendingAndroidPurchaseTransactionType.consumeIfMatches(transactionId)?.let {
                extras["transaction_type"] = it
            }
        }

        return doSendEvent(event, dataJson, userPayloadJson, extras.toMap().takeIf { it.isNotEmpty() })
    }

    override fun sendAudioEvent(event: AudioEvent, dataJson: String, userPayloadJson: String?): Boolean =
        sendEvent(event, dataJson, userPayloadJson)

    override fun sendScrollDepthEvent(dataJson: String, userPayloadJson: String?): Boolean =
        sendEvent(PanoptesEvent.ScrollDepth, dataJson, userPayloadJson)

    override fun sendCampaignDetailsEvent(dataJson: String, userPayloadJson: String?): Boolean =
        sendEvent(PanoptesEvent.Push, dataJson, userPayloadJson)

    override fun sendInternalSearchEvent(dataJson: String, userPayloadJson: String?): Boolean =
        sendEvent(PanoptesEvent.Search, dataJson, userPayloadJson)

    /**
     * This routes as a ComscoreEvent, so doSendEvent calls handleComScoreEvent instead of
     * panoptes.sendEvent.
     */
    override fun sendAudioPlaybackEvent(dataJson: String): Boolean =
        sendEvent(ComscoreEvent.UX_ACTION_PLAYBACK, dataJson, null)

    override fun sendEmbeddedUrlClickEvent(dataJson: String, userPayloadJson: String?): Boolean =
        sendEvent(PanoptesEvent.ArticleEmbeddedUrlClick, dataJson, userPayloadJson)

    // ------------------------------------- User Actions ---------------------------------------

    override fun sendUserLoggedInEvent(userPayloadJson: String): Boolean {
        // Login requires a parsed payload with a non-blank visitorId. Otherwise it returns false
        // and changes no state.
        val payload = UserPayload.fromJson(userPayloadJson)
        if (payload == null || payload.visitorId.isNullOrBlank()) return false
        // The cache is set first, so later event sends carrying the same JSON skip
        // refreshSessionFromFlutterPayload.
        lastUserPayloadJson = userPayloadJson
        userSessionManager.userPayload = payload
        iapLinkerUseCase.updateAnalyticsByUserPayload(payload)
        // The login event carries only the visitor id and category. The data map and the Gfk key
        // used for other events are not added here.
        val payloadData = hashMapOf<String, Any>()
        payloadData[PanoptesPayloadKey.Neuron.MySPHUserId.value] = payload.visitorId
        payloadData["visitorCategory"] = payload.visitorCategory
        panoptes.sendEvent(PanoptesEvent.UserLoggedIn, payloadData)
        return true
    }

    override fun sendUserLoggedOutEvent(userPayloadJson: String): Boolean {
        // The state updates run only when the payload parses. Unlike login, there is no visitorId
        // check.
        UserPayload.fromJson(userPayloadJson)?.let {
            lastUserPayloadJson = userPayloadJson
            userSessionManager.userPayload = it
            iapLinkerUseCase.updateAnalyticsByUserPayload(it)
        }
        // The logged-out event is sent and true is returned even when the payload did not parse.
        panoptes.sendEvent(PanoptesEvent.UserLoggedOut, emptyMap<String, Any>())
        return true
    }

    /**
     * The segments from getUserSegments are wrapped in a JSONArray and returned to Flutter as a
     * JSON string.
     */
    override fun getUserSegmentsJson(): String =
        JSONArray(panoptes.getUserSegments()).toString()

    private fun handleComScoreEvent(event: ComscoreEvent, payloadData: HashMap<String, Any>) {
        when (event) {
            ComscoreEvent.UX_ACTION_PLAYBACK -> {
                // If isAudioPlaybackStart is missing or not a Boolean, nothing is done, yet
                // doSendEvent still reports true.
                val playbackStart = payloadData["isAudioPlaybackStart"] as? Boolean ?: return
                val action = when (playbackStart) {
                    true -> PanoptesAction.NotifyComscoreUxActive
                    else -> PanoptesAction.NotifyComscoreUxInactive
                }
                // The result callbacks are empty, so the outcome of the action is ignored.
                panoptes.handleAction(action, AnalyticsServiceType.Comscore, { }, { })
            }
        }
    }

    /**
     * This applies the user payload to the session only when it is non-blank, differs from the
     * cache and parses. Unlike login, it does not update iapLinkerUseCase or check visitorId.
     */
    private fun refreshSessionFromFlutterPayload(userPayloadJson: String?) {
        val json = userPayloadJson?.takeIf { it.isNotBlank() } ?: return
        if (json == lastUserPayloadJson) return
        val payload = UserPayload.fromJson(json) ?: return
        // The cache is written only after a successful parse, so the same bad JSON is parsed again
        // on every send.
        lastUserPayloadJson = json
        userSessionManager.userPayload = payload
    }

    // ==================================== Life Cycle ====================================

    override fun dispose() {
        // This delegates to AnalyticsChannel's default dispose. The method channel handler is not
        // cleared in this class.
        super.dispose()
    }
}
