/*
 * Registers the trigger evaluator with the core: setup delegates to TriggerInitializer, and
 * getModuleInfo reports this module's single name and version entry.
 */
package trigger.campaign

import android.content.Context
import com.moengage.core.internal.BaseModuleHandler
import com.moengage.core.internal.model.ModuleInfo
import com.moengage.core.internal.model.SdkInstance

public class TriggerModuleHandler : BaseModuleHandler {
    override fun setup(context: Context, sdkInstance: SdkInstance) {
        TriggerInitializer.setup(context, sdkInstance)
    }

    override fun getModuleInfo(): List<ModuleInfo> {
        return listOf(ModuleInfo("trigger-evaluator", "2.5.0", true))
    }
}
