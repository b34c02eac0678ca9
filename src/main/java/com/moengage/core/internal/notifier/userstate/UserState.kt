package com.moengage.core.internal.notifier.userstate

/**
 * User lifecycle states. Logout, deletion and push-token un-registration each have a started and a
 * completed state. USER_IDENTITY_SET marks the first unique id and USER_IDENTITY_UPDATED marks
 * later ones.
 */
internal enum class UserState {
    /**
     * This state will be dispatched when logout is started
     */
    LOGOUT_STARTED,

    /**
     * This state will be dispatched when logout task completes
     */
    LOGOUT_COMPLETED,

    /**
     * This state will be dispatched when user data deletion is started
     */
    USER_DELETION_STARTED,

    /**
     * This state will be dispatched when user data deletion task completes
     */
    USER_DELETION_COMPLETED,

    /**
     * This state will be dispatched when user registration completes
     */
    USER_REGISTERED,

    /**
     * This state will be dispatched when user push token un-registration starts.
     */
    USER_UN_REGISTRATION_STARTED,

    /**
     * This state will be dispatched when user push token un-registration completes
     */
    USER_UN_REGISTERED,

    /**
     * This state will be dispatched when session changes.
     */
    SESSION_CHANGED,

    /**
     * This state will be dispatched if unique id is set for first time.
     */
    USER_IDENTITY_SET,

    /**
     * This state will be dispatched if unique id is updated next time.
     */
    USER_IDENTITY_UPDATED,

    /**
     * This state will be dispatched when user is identified with the unique id.
     */
    USER_UNIQUE_ID_SET,
}
