package com.moengage.core.internal.model.network

/** What every request of an SDK instance carries: the workspace, the device's id and the data key. */
open class BaseRequest(
    val appId: String,
    val uniqueId: String,
    val networkDataEncryptionKey: String? = null,
) {
    constructor(request: BaseRequest) : this(request.appId, request.uniqueId, request.networkDataEncryptionKey)

    /** [request], carrying its data key only when the request is to be sent encrypted. */
    constructor(request: BaseRequest, isEncrypted: Boolean) :
        this(request.appId, request.uniqueId, request.networkDataEncryptionKey.takeIf { isEncrypted })
}
