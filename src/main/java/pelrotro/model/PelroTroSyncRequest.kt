/*
 * Builds a BaseRequest from an existing one, adding a payload and encryption flag.
 */
package pelrotro.model

import com.moengage.core.internal.model.network.BaseRequest

class PelroTroSyncRequest(
    baseRequest: BaseRequest,
    val payload: PelroTroSyncPayload,
    isEncrypted : Boolean
) : BaseRequest(baseRequest, isEncrypted)
