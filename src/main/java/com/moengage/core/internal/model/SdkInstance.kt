package com.moengage.core.internal.model

import com.moengage.core.internal.initialisation.InitConfig
import com.moengage.core.internal.executor.TaskHandler
import com.moengage.core.internal.logger.Logger

/**
 * One initialised workspace of the SDK.
 */
class SdkInstance(
    val instanceMeta: InstanceMeta,
    val initConfig: InitConfig,
    val logger: Logger,
) {
    /** Runs the instance's background jobs. */
    val taskHandler = TaskHandler(logger)
}
