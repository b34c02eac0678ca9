package com.moengage.core

import android.app.Application
import com.moengage.core.config.LogConfig
import com.moengage.core.config.MoEngageEnvironmentConfig
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.initialisation.InitConfig

/**
 * A MoEngage set-up for one workspace, built by [Builder] and started by [initialiseDefaultInstance].
 */
class MoEngage private constructor(internal val builder: Builder) {

    class Builder(internal val application: Application, appId: String, dataCenter: DataCenter) {

        internal val initConfig = InitConfig(appId).also { it.dataCenter = dataCenter }

        fun configureMoEngageEnvironment(config: MoEngageEnvironmentConfig): Builder =
            apply { initConfig.environmentConfig = config }

        fun configureLogs(config: LogConfig): Builder = apply { initConfig.log = config }

        fun build(): MoEngage = MoEngage(this)
    }

    companion object {
        /**
         * Makes this workspace the default SDK instance; a later call replaces it.
         */
        @JvmStatic
        fun initialiseDefaultInstance(moEngage: MoEngage) {
            SdkInstanceManager.initialise(moEngage.builder.application, moEngage.builder.initConfig, isDefault = true)
        }
    }
}
