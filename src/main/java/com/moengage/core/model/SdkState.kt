package com.moengage.core.model

/**
 * Whether the SDK is enabled for the workspace.
 */
enum class SdkState {
    ENABLED,
    DISABLED,
}
