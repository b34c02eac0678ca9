package com.moengage.core.internal.remoteconfig

/** The settings the workspace's remote configuration gives an SDK instance; until one is fetched, the defaults. */
class RemoteConfig(
    val moduleStatus: RemoteModuleStatus = RemoteModuleStatus(),
    /** False while the workspace's account is suspended. */
    val isAppEnabled: Boolean = true,
)

/** Which modules the workspace has enabled. */
class RemoteModuleStatus(
    val isPelroTroEnabled: Boolean = true,
    val kmmModuleStatus: KmmModuleStatus = KmmModuleStatus(),
)

/** Which shared (multi-platform) modules the workspace has enabled. */
class KmmModuleStatus(
    val isConditionEvaluatorEnabled: Boolean = true,
)
