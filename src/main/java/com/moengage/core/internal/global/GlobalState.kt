package com.moengage.core.internal.global

/** State of the SDK shared by all its instances. */
internal object GlobalState {

    @Volatile
    private var isDebugBuild = false

    @Volatile
    private var isIntegrationValidatorEnabled = false

    fun isDebugBuild(): Boolean = isDebugBuild

    fun isIntegrationValidatorEnabled(): Boolean = isIntegrationValidatorEnabled

    /** Set once the first instance starts, from the app's debuggable flag. */
    fun setDebugBuild(isDebugBuild: Boolean) {
        this.isDebugBuild = isDebugBuild
    }
}
