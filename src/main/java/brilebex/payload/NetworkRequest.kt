package brilebex.payload

import com.moengage.core.internal.model.network.BaseRequest

/** The click-track request of one universal-link click: its headers and its payload. */
class NetworkRequest internal constructor(
    baseRequest: BaseRequest,
    val headers: Map<String, String>,
    private val trackPayload: UniversalClickTrackPayload,
) : BaseRequest(baseRequest) {

    internal fun payload(): UniversalClickTrackPayload = trackPayload
}
