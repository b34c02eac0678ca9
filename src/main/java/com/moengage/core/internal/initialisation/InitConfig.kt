/*
 * Holds mutable settings that the app changes before initialising, each starting at its config
 * class's default. SdkInstanceManager reads appId, log, dataCenter and environmentConfig from it
 * when it builds an instance and keeps the whole object on that instance.
 */
package com.moengage.core.internal.initialisation

import com.moengage.core.DataCenter
import com.moengage.core.config.CardConfig
import com.moengage.core.config.DataSyncConfig
import com.moengage.core.config.InAppConfig
import com.moengage.core.config.LogConfig
import com.moengage.core.config.MoEngageEnvironmentConfig
import com.moengage.core.config.NetworkRequestConfig
import com.moengage.core.config.ProjectConfig
import com.moengage.core.config.PushConfig
import com.moengage.core.config.RttConfig
import com.moengage.core.config.StorageSecurityConfig
import com.moengage.core.config.TrackingOptOutConfig
import com.moengage.core.config.UserRegistrationConfig
import com.moengage.core.internal.model.initialisation.InitialisationConfigSource
import com.moengage.core.model.IntegrationPartner
import com.moengage.core.model.MoEngageEnvironment

/**
 * The settings one SDK instance is initialised with.
 */
class InitConfig(var appId: String) {
    var dataCenter: DataCenter = DataCenter.DATA_CENTER_1
    var cardConfig: CardConfig = CardConfig.defaultConfig()
    var push: PushConfig = PushConfig.defaultConfig()
    /**
     * By default logs up to INFO and stays silent in release builds.
     */
    var log: LogConfig = LogConfig.defaultConfig()
    /**
     * Device attribute tracking is on by default.
     */
    var trackingOptOut: TrackingOptOutConfig = TrackingOptOutConfig.defaultConfig()
    var rtt: RttConfig = RttConfig.defaultConfig()
    /**
     * In-app messages are enabled by default.
     */
    var inApp: InAppConfig = InAppConfig.defaultConfig()
    /**
     * By default syncs every 3600 seconds, one hour.
     */
    var dataSync: DataSyncConfig = DataSyncConfig.defaultConfig()
    /**
     * Null means no integration partner is set.
     */
    var integrationPartner: IntegrationPartner? = null
    /**
     * Storage encryption is off by default.
     */
    var storageSecurityConfig: StorageSecurityConfig = StorageSecurityConfig.defaultConfig()
    /**
     * Defaults to the live environment; this config has no defaultConfig of its own.
     */
    var environmentConfig: MoEngageEnvironmentConfig = MoEngageEnvironmentConfig(MoEngageEnvironment.LIVE)
    var networkRequestConfig: NetworkRequestConfig = NetworkRequestConfig.defaultConfig()
    /**
     * Off by default, so the SDK does not wait for a registered user.
     */
    var userRegistrationConfig: UserRegistrationConfig = UserRegistrationConfig.defaultConfig()
    /**
     * Internal, so apps cannot set it; starts as SOURCE_CODE.
     */
    internal var source: InitialisationConfigSource = InitialisationConfigSource.SOURCE_CODE
    var projectConfig: ProjectConfig = ProjectConfig.defaultConfig()

    /**
     * Shared by every instance, not held per InitConfig; volatile so a write on one thread is seen
     * on others.
     */
    companion object {
        /** Base URL setting of the SDK's backend; null uses the data center's host. */
        @Volatile
        @JvmStatic
        var baseUrlOverride: String? = null
    }
}
