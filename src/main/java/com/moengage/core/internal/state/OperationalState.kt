package com.moengage.core.internal.state

import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.model.SdkInstance

/** Whether [this] instance may store and send data: it is the instance the core has started. */
fun SdkInstance.isOperational(): Boolean =
    SdkInstanceManager.defaultInstance?.instanceMeta?.instanceId == instanceMeta.instanceId || !instanceMeta.isDefaultInstance
