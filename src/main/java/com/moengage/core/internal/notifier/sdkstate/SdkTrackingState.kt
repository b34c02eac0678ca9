package com.moengage.core.internal.notifier.sdkstate

/**
 * States sent by SdkTrackingStateNotifier. Only SDK_INITIALISED, SDK_DE_INITIALISED and
 * SDK_STORAGE_STATE_CHANGED carry payload entries; every other state is sent with an empty map.
 * Only SDK_REMOTE_CONFIG_SYNCED is flagged for async handling.
 */
internal enum class SdkTrackingState {
    /**
     * Tracking state dispatched when the SDK is enabled.
     */
    SDK_ENABLED,

    /**
     * Tracking state dispatched when the SDK is disabled.
     */
    SDK_DISABLED,

    /**
     * Tracking state dispatched when data tracking is opted out.
     */
    DATA_TRACKING_OPTED_OUT,

    /**
     * Tracking state dispatched when data track is opted in
     */
    DATA_TRACKING_OPTED_IN,

    /**
     * Tracking state dispatched when the SDK is initialised successfully.
     */
    SDK_INITIALISED,

    /**
     * Tracking state dispatched when the SDK is de-initialised.
     */
    SDK_DE_INITIALISED,

    /**
     * Tracking state dispatched when the SDK's environment is switched.
     */
    SDK_ENVIRONMENT_SWITCHED,

    /**
     * Tracking state dispatched when the SDK synchronises its remote configuration.
     */
    SDK_REMOTE_CONFIG_SYNCED,

    /**
     * Tracking state dispatched when the SDK's storage state changes.
     */
    SDK_STORAGE_STATE_CHANGED,

    /**
     * This state will be dispatched when the SDK is set up for background mode.
     */
    SETUP_SDK_FOR_BACKGROUND_MODE,
}
