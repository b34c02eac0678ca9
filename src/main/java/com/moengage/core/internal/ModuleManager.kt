package com.moengage.core.internal

import android.content.Context
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.createInstance

/**
 * Loads the optional SDK modules that are in the app (by their handlers' class names) and sets
 * each up for an SDK instance on its task handler.
 */
internal object ModuleManager {

    private val handlerClassNames = listOf(
        "com.moengage.campaigns.core.internal.CampaignsCoreHandlerImpl",
        "trigger.campaign.TriggerModuleHandler",
        "pelrotro.PelroTroModuleHandler",
    )

    /** The handlers of the modules present. */
    val handlers: List<BaseModuleHandler> by lazy { handlerClassNames.mapNotNull { createInstance<BaseModuleHandler>(it) } }

    fun setupModules(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.taskHandler.submit(
            Job("MODULE_SETUP", false) {
                for (handler in handlers) {
                    sdkInstance.logger.log { "Core_ModuleManager setupModules() : ${handler.getModuleInfo()}" }
                    handler.setup(context, sdkInstance)
                }
            },
        )
    }
}
