/*
 * Turns a MoEngageSettings into CoreServices configuration and starts it. initialize looks up the
 * CoreServices single in Koin's root scope, applies the settings through updateConfig, then calls
 * initialize with the application on the object updateConfig returns.
 */
package app.moengage

import android.app.Application
import coreservices.CoreServices
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import sg.com.selsadex.platform.android.coreservices.config.CoreServicesConfig
import sg.com.selsadex.platform.android.coreservices.config.MoEngageConfig

object MoEngageInitializer {

    @OptIn(KoinInternalApi::class)
    fun initialize(application: Application, config: MoEngageSettings) {
        // GlobalContext.get() throws if Koin has not been started, so moEngageModule must already
        // be loaded before this runs.
        val coreServices = GlobalContext.get()
            .scopeRegistry.rootScope
            .get<CoreServices>()

        coreServices.updateConfig { builder ->
            applyConfig(config, builder)
        }.initialize(application)
    }

    private fun applyConfig(config: MoEngageSettings, builder: CoreServicesConfig) {
        // isDebug drives both choices: true gives DEBUG with STAGING, false gives RELEASE with
        // PRODUCTION.
        builder.buildType = (
            if (config.isDebug) CoreServicesConfig.BuildType.DEBUG
            else CoreServicesConfig.BuildType.RELEASE
        )
        builder.moEngageConfig = (
            MoEngageConfig(
                config.workspaceId,
                if (config.isDebug) {
                    MoEngageConfig.Environment.STAGING
                } else {
                    MoEngageConfig.Environment.PRODUCTION
                },
                config.dataCenter.toDataCenter()
            )
        )
    }
}
