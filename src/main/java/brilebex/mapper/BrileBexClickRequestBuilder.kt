/*
 * Turns one stored click into a request. Identity headers go beside a payload of the click's
 * metadata, its campaign info with its timestamp, and any debug data. The caller supplies the base
 * request, app meta, user id and device id, for example from the local data source.
 */
package brilebex.mapper

import brilebex.payload.BrileBexClickDebugMetaData
import brilebex.payload.BrileBexClickMeta
import brilebex.payload.BrileBexClickTrackData
import brilebex.payload.NetworkRequest
import brilebex.payload.UniversalClickTrackPayload
import com.moengage.core.internal.model.AppMeta
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.network.BaseRequest
import com.moengage.core.internal.utils.getDefaultJsonSerializer
import kotlinx.serialization.json.jsonObject

/** Builds the click-track request of one stored click for the user and device that sent it. */
class BrileBexClickRequestBuilder(private val sdkInstance: SdkInstance) {

    fun build(
        baseRequest: BaseRequest,
        brileBexClickMeta: BrileBexClickMeta,
        appMeta: AppMeta,
        currentUserId: String?,
        deviceIdentifier: String,
    ): NetworkRequest {
        sdkInstance.logger.log { "CAMPAIGNS_CORE_1.6.0_BrileBexClickRequestBuilder build(): ${brileBexClickMeta.id}" }
        // Kept as a map in insertion order. The version and device headers are always sent.
        val headers = buildMap {
            put("MOE-APP-VERSION", appMeta.versionCode.toString())
            put("MOE-DEVICE-ID", deviceIdentifier)
            // The user header is sent only when a user id is known, so an anonymous click carries
            // two headers.
            currentUserId?.let { put("MOE-USER-ID", it) }
        }
        val payload = UniversalClickTrackPayload(
            metaData = brileBexClickMeta.metaData,
            trackingData = BrileBexClickTrackData(brileBexClickMeta.campaignInfo, brileBexClickMeta.clickTimestamp),
            debugMeta = brileBexClickMeta.debugMeta?.let {
                // Debug data is embedded as a JSON object element, not a string, so it nests
                // inside the payload.
                getDefaultJsonSerializer().encodeToJsonElement(BrileBexClickDebugMetaData.serializer(), it).jsonObject
            },
        )
        // The base request is passed to BaseRequest's copying constructor.
        return NetworkRequest(baseRequest, headers, payload)
    }
}
