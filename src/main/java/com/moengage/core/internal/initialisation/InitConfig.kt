package com.moengage.core.internal.initialisation

import com.moengage.core.DataCenter
import com.moengage.core.config.LogConfig
import com.moengage.core.config.MoEngageEnvironmentConfig
import com.moengage.core.config.NetworkRequestConfig
import com.moengage.core.config.UserRegistrationConfig
import com.moengage.core.model.MoEngageEnvironment

/**
 * The settings one SDK instance is initialised with.
 */
class InitConfig(var appId: String) {
    var dataCenter: DataCenter = DataCenter.DATA_CENTER_1
    var log: LogConfig = LogConfig.defaultConfig()
    var environmentConfig: MoEngageEnvironmentConfig = MoEngageEnvironmentConfig(MoEngageEnvironment.LIVE)
    var networkRequestConfig: NetworkRequestConfig = NetworkRequestConfig.defaultConfig()
    var userRegistrationConfig: UserRegistrationConfig = UserRegistrationConfig.defaultConfig()

    companion object {
        /** Base URL setting of the SDK's backend; null uses the data center's host. */
        @Volatile
        @JvmStatic
        var baseUrlOverride: String? = null
    }
}
