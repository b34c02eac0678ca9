package com.moengage.core.internal.model

/**
 * Names an SDK instance: its workspace id and whether it is the default one.
 */
data class InstanceMeta(val instanceId: String, val isDefaultInstance: Boolean)
