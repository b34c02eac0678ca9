package com.moengage.core.internal.repository.utils

import com.moengage.core.internal.exception.CryptographyFailedException
import com.moengage.core.internal.exception.SecurityModuleMissingException
import com.moengage.core.internal.model.data.DeviceInfo
import com.moengage.core.internal.model.data.ReportPayload
import com.moengage.core.internal.model.logging.RemoteLog
import com.moengage.core.internal.model.network.data.DeviceDataPayload
import com.moengage.core.internal.model.network.data.DeviceMeta
import com.moengage.core.internal.model.network.data.ReportAddPayload
import com.moengage.core.internal.model.network.logger.LogRequestField
import com.moengage.core.internal.model.network.logger.LogRequestLakeField
import com.moengage.core.internal.model.network.logger.LogRequestPayload
import com.moengage.core.internal.model.network.security.DeviceAuthorizationPayload
import com.moengage.core.internal.utils.JsonObjectBuilder
import com.moengage.core.internal.utils.convertToJsonElement
import com.moengage.core.internal.utils.getEncryptedAuthorizationBody
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Prepares payload for Network APIs calls mapping the data request available locally to an
 * appropriate model for Network Layer.
 */
class NetworkPayloadBuilder {

    /**
     * Utility to generate authorization payload for Network Requests
     * @param workspaceId for the request. Usually the AppID
     * @return [DeviceAuthorizationPayload]
     */
    @Throws(CryptographyFailedException::class, SecurityModuleMissingException::class)
    internal fun buildAuthorizeDevicePayload(workspaceId: String): DeviceAuthorizationPayload {
        // Only the workspace ID goes into the body, under "app_key". getEncryptedAuthorizationBody
        // encrypts the whole object and may throw the exceptions declared above.
        val body = buildJsonObject {
            put("app_key", workspaceId)
        }
        val encryptedBody = getEncryptedAuthorizationBody(
            body = body
        )
        return DeviceAuthorizationPayload(encryptedBody)
    }

    /**
     * Build device payload for device upload
     * @param deviceInfo [DeviceInfo] of the device, if available
     * @param deviceMeta Device Metadata
     * @param queryParams URL query params for the Network Request
     * @return [DeviceDataPayload]
     */
    internal fun buildDevicePayload(
        deviceInfo: DeviceInfo?,
        deviceMeta: DeviceMeta,
        queryParams: JsonObject
    ): DeviceDataPayload {
        // With a null deviceInfo every device field is null, and only meta and queryParams are
        // always set.
        return DeviceDataPayload(
            osVersion = deviceInfo?.osVersion,
            osApiLevel = deviceInfo?.osApiLevel,
            deviceName = deviceInfo?.name,
            deviceModel = deviceInfo?.model,
            deviceProduct = deviceInfo?.product,
            deviceBrand = deviceInfo?.manufacturer,
            deviceCarrier = deviceInfo?.carrier,
            screenDensity = deviceInfo?.densityDpi,
            screenWidth = deviceInfo?.width,
            screenHeight = deviceInfo?.height,
            gaid = deviceInfo?.gaid,
            isAdTrackingEnabled = deviceInfo?.isLimitedAdTracking,
            androidId = deviceInfo?.androidId,
            meta = deviceMeta,
            queryParams = queryParams
        )
    }

    /**
     * Build log payload for log upload
     * @param logs List of [RemoteLog] to be uploaded
     * @param sessionId value for the "session-id" url query param
     * @param queryParams URL query params for the Network Request
     * @return [LogRequestPayload]
     */
    internal fun buildLogRequestPayload(
        logs: List<RemoteLog>,
        sessionId: String? = null,
        queryParams: JsonObjectBuilder
    ): LogRequestPayload = LogRequestPayload(
        logs = logs.map { log ->
            LogRequestField(
                logLevel = log.logType,
                time = log.time,
                data = LogRequestLakeField(
                    message = log.remoteMessage.message,
                    extra = if (log.remoteMessage.logData.isEmpty()) null else
                        buildList {
                            // Each logData entry becomes its own single-key map, so the list keeps
                            // entry order. Empty logData sends null instead of an empty list.
                            for (logData in log.remoteMessage.logData) {
                                add(mapOf(logData.key to convertToJsonElement(logData.value)))
                            }
                        },
                    errorStack = log.remoteMessage.errorString.run {
                        // A null or blank error string is sent as null, so no empty stack field is
                        // posted.
                        if (isNullOrBlank()) null else this
                    }
                )
            )
        },
        queryParams = if (sessionId == null)
            queryParams.build()
        else
            queryParams.putString("session-id", sessionId).build()
    )

    /**
     * Prepares payload for a batch
     * @param batchPayload is the data need to be posted as a batch
     * @param queryParams URL query params for the Network Request
     * return [ReportAddPayload]
     */
    internal fun buildReportAddPayload(batchPayload: ReportPayload, queryParams: JsonObjectBuilder): ReportAddPayload {
        // Meta is required. A null meta throws IllegalStateException, so a batch without meta
        // cannot be posted.
        return ReportAddPayload(
            viewsCount = batchPayload.viewsCount,
            viewsInfo = batchPayload.viewsInfo,
            meta = batchPayload.meta ?: throw IllegalStateException("Batch meta data cannot be null"),
            identifiers = batchPayload.identifiers,
            device = batchPayload.device,
            queryParams = queryParams.build()
        )
    }
}
