package com.moengage.sdk.debugger.internal.model

/** Whether the SDK debugger session is running. */
enum class DebuggerStatus {
    ACTIVE,
    INACTIVE
}
