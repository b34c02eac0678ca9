/*
 * Plugs the campaigns-core module into the SDK's module handling. It reports a single ModuleInfo
 * entry for the module, and its setup hands the context and SDK instance on to the shared
 * CampaignsCoreSetup instance.
 */
package com.moengage.campaigns.core.internal

import android.content.Context
import androidx.annotation.Keep
import com.moengage.core.internal.BaseModuleHandler
import com.moengage.core.internal.model.ModuleInfo
import com.moengage.core.internal.model.SdkInstance

/**
 * Module handler of the campaigns-core module.
 */
@Keep
class CampaignsCoreHandlerImpl : BaseModuleHandler {

    private val tag = "CAMPAIGNS_CORE_1.6.0_CampaignsCoreHandlerImpl"
    override fun getModuleInfo(): List<ModuleInfo> {
        return listOf(ModuleInfo("campaigns-core", "1.6.0", true))
    }

    override fun setup(context: Context, sdkInstance: SdkInstance) {
        try {
            sdkInstance.logger.log {
                "$tag setup(): "
            }
            CampaignsCoreSetup.instance.setup(context, sdkInstance)
        } catch (e: Throwable) {
            // Any Throwable from setup is logged at level 1 and not rethrown, so the caller
            // carries on either way.
            sdkInstance.logger.log(1, e) {
                "$tag setup(): "
            }
        }
    }
}
