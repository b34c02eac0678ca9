package com.moengage.inapp.internal.model.network

import com.moengage.core.internal.model.DeviceType
import com.moengage.core.internal.model.network.BaseRequest

/**
 * A [BaseRequest] that carries the frequency capping user activity [payload] for the given [deviceType].
 */
internal class FrequencyCappingUserActivityRequest(
    baseRequest: BaseRequest,
    val payload: FrequencyCappingUserActivityPayload,
    val deviceType: DeviceType,
) : BaseRequest(baseRequest)
