/*
 * Converts between the shared login models and the BaaS wire types, in both directions. Outgoing
 * requests are copied field by field into BaaS bodies, and a nested in-app order is sent whole,
 * with both provider and correlationId. A reply takes two steps, in this order: the Retrofit
 * Response is first read into a BaaS body through ResponseMapper, and that body is then turned
 * into the shared model. For login and check-device replies, the status comes from
 * getResponseStatus on the BaaS body, and a null resultCode in a login reply becomes an empty
 * string.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas.extensions

import retrofit2.Response
import sg.com.selsadex.platform.android.mysph.login.backend.api.ResponseMapper
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasCheckDeviceResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasExtendSessionRequest
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasExtendWithPurgeRequest
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasIapOrder
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasLoginData
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasLoginRequest
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasLoginResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasLogoutRequest
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasLogoutResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasSession
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasValidateTokenResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.getResponseStatus
import sg.com.selsadex.platform.android.mysph.login.backend.data.CheckDeviceResponse
import sg.com.selsadex.platform.android.mysph.login.backend.data.ConnectedSession
import sg.com.selsadex.platform.android.mysph.login.backend.data.ExtendWithPurgeRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.IapOrder
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoggedInDevice
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginResponse
import sg.com.selsadex.platform.android.mysph.login.backend.data.LogoutRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.LogoutResponse
import sg.com.selsadex.platform.android.mysph.login.backend.data.OAuthExtendSessionRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.OAuthLoginRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.Services
import sg.com.selsadex.platform.android.mysph.login.backend.data.ValidateTokenResponse

// Requests: the shared models become the BaaS bodies.

internal fun IapOrder.toBaasIapOrder() = BaasIapOrder(provider = provider, correlationId = correlationId)

/**
 * Copies every field by name. A field added to OAuthLoginRequest is dropped from the login body
 * unless it is added here too. A null iapOrder stays null rather than becoming an empty order.
 */
internal fun OAuthLoginRequest.toBaasLoginRequest() = BaasLoginRequest(
    appName = appName, appVersion = appVersion, authCode = authCode, deviceCode = deviceCode,
    deviceId = deviceId, deviceName = deviceName, osName = osName, osVersion = osVersion,
    serviceCode = serviceCode, redirectUri = redirectUri, iapOrder = iapOrder?.toBaasIapOrder(),
)

/**
 * The BaaS extend body carries checkSwg and googleAuthCode but no in-app order. The IDPF variant
 * does the opposite: it sends iapOrder and force instead.
 */
internal fun OAuthExtendSessionRequest.toBaasExtendSessionRequest() = BaasExtendSessionRequest(
    appName = appName, appVersion = appVersion, checkSwg = checkSwg, deviceCode = deviceCode,
    deviceId = deviceId, deviceName = deviceName, googleAuthCode = googleAuthCode,
    refreshToken = refreshToken, osName = osName, osVersion = osVersion, serviceCode = serviceCode,
)

/**
 * Each session becomes a BaasSession built positionally from deviceId and then sessionId, and list
 * order is kept. An empty list gives an empty sessions list.
 */
internal fun ExtendWithPurgeRequest.toBaasExtendWithPurgeRequest() = BaasExtendWithPurgeRequest(
    appName = appName, appVersion = appVersion, deviceCode = deviceCode, deviceName = deviceName,
    osName = osName, osVersion = osVersion, refreshToken = refreshToken,
    sessions = sessions.map { BaasSession(it.deviceId, it.sessionId) },
    iapOrder = iapOrder?.toBaasIapOrder(),
)

/**
 * Only these three fields reach the BaaS logout body.
 */
internal fun LogoutRequest.toBaasLogoutRequest() =
    BaasLogoutRequest(deviceId = deviceId, revokeToken = revokeToken, sessionId = sessionId)

// Replies: the HTTP reply becomes the BaaS body (an error body is read by ResponseMapper).

internal fun Response<BaasLoginResponse>.toBaasLoginResponse() =
    ResponseMapper().map(this, BaasLoginResponse::class.java)

/**
 * Each call builds a new ResponseMapper. The class token tells it which body type to produce,
 * because the generic type argument of Response is erased at runtime.
 */
internal fun Response<BaasCheckDeviceResponse>.toBaasCheckDeviceResponse() =
    ResponseMapper().map(this, BaasCheckDeviceResponse::class.java)

/**
 * Same pattern as the other reply readers. The mapped body is later passed to toLogoutResponse.
 */
internal fun Response<BaasLogoutResponse>.toBaasLogoutResponse() =
    ResponseMapper().map(this, BaasLogoutResponse::class.java)

/**
 * The body produced here still has nullable message and validJwt, which toValidateTokenResponse
 * fills in.
 */
internal fun Response<BaasValidateTokenResponse>.toBaasValidateTokenResponse() =
    ResponseMapper().map(this, BaasValidateTokenResponse::class.java)

// ...and the BaaS body becomes the shared model, with its status.

internal fun BaasLoginResponse.toLoginResponse() = LoginResponse(
    code = code,
    data = data?.toLoginData(),
    message = message,
    resultCode = resultCode.orEmpty(),
    status = getResponseStatus(),
)

/**
 * Unlike the IDPF mapping, values are copied as they are, with no defaults. The BaaS providerType
 * lands in providerTypeString. Services and ConnectedSession are built positionally, so reordering
 * their constructor parameters would silently swap values of the same type.
 */
private fun BaasLoginData.toLoginData() = LoginData(
    token = token, aoVisitorId = aoVisitorId, userType = userType, pushSegments = pushSegments,
    mySphId = mySphId, emailAddress = emailAddress, contactKey = contactKey,
    services = services.map { Services(it.status, it.resultCode, it.message, it.aoVisitorId, it.serviceCode) },
    serviceflags = serviceflags, visitorCategory = visitorCategory, mySPHRefreshToken = mySPHRefreshToken,
    username = username, providerTypeString = providerType, sessionId = sessionId, showConsent = showConsent,
    subscriberType = subscriberType,
    connectedSessions = connectedSessions.map { ConnectedSession(it.connectedOn, it.deviceId, it.deviceName, it.sessionId) },
)

/**
 * A null device list stays null, while a null message becomes an empty string. The status is
 * derived from this BaaS body, not from the HTTP Response.
 */
internal fun BaasCheckDeviceResponse.toCheckDeviceResponse() = CheckDeviceResponse(
    code = code,
    data = data?.map { LoggedInDevice(it.connectedOn, it.deviceId, it.deviceName, it.sessionId) },
    message = message.orEmpty(),
    status = getResponseStatus(),
)

/**
 * Only code and message are carried over, and no status is computed for logout.
 */
internal fun BaasLogoutResponse.toLogoutResponse() = LogoutResponse(code = code, message = message)

/**
 * A missing validJwt reads as false, so an absent flag is treated as an invalid token. For
 * example, a body with only a code of 200 gives validJwt = false and message "".
 */
internal fun BaasValidateTokenResponse.toValidateTokenResponse() =
    ValidateTokenResponse(code = code, message = message.orEmpty(), validJwt = validJwt ?: false)
