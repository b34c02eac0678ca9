package com.moengage.core.internal.model

import com.moengage.core.internal.initialisation.InitConfig
import com.moengage.core.internal.executor.TaskHandler
import com.moengage.core.internal.executor.getThreadFactoryForInstance
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.remoteconfig.RemoteConfig

/**
 * One initialised workspace of the SDK.
 */
class SdkInstance(
    val instanceMeta: InstanceMeta,
    val initConfig: InitConfig,
    val logger: Logger,
) {
    /** Names the instance in its threads. */
    val instanceKey: String get() = instanceMeta.instanceId

    /** Runs the instance's background jobs. */
    val taskHandler = TaskHandler(logger, getThreadFactoryForInstance("TaskHandler", this))

    /** The workspace's remote settings of this instance. */
    var remoteConfig: RemoteConfig = RemoteConfig()
}
