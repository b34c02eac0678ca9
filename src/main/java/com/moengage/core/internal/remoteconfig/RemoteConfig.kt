package com.moengage.core.internal.remoteconfig

import com.moengage.core.internal.model.remoteconfig.RemoteDataTrackingConfig
import com.moengage.core.internal.model.remoteconfig.getDefaultRemoteDataTrackingConfig

/** The settings the workspace's remote configuration gives an SDK instance; until one is fetched, the defaults. */
class RemoteConfig(
    val moduleStatus: RemoteModuleStatus = RemoteModuleStatus(),
    /** False while the workspace's account is suspended. */
    val isAppEnabled: Boolean = true,
    /** How tracked data is batched and synced. */
    val dataTrackingConfig: RemoteDataTrackingConfig = getDefaultRemoteDataTrackingConfig(),
    /** Whether the app's crashes are recorded and synced. */
    val crashTrackerConfig: RemoteCrashTrackerConfig = RemoteCrashTrackerConfig(false),
)

/** Events that make the SDK sync its reports at once, before the app goes to the background. */
internal val DEFAULT_FLUSH_EVENTS = setOf("MOE_LOGOUT")

/** The workspace's crash tracker switch. */
class RemoteCrashTrackerConfig(val status: Boolean)

/** Which modules the workspace has enabled. */
class RemoteModuleStatus(
    val isPelroTroEnabled: Boolean = true,
    val kmmModuleStatus: KmmModuleStatus = KmmModuleStatus(),
)

/** Which shared (multi-platform) modules the workspace has enabled. */
class KmmModuleStatus(
    val isConditionEvaluatorEnabled: Boolean = true,
)
