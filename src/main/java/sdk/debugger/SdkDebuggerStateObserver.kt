/*
 * Watches SDK tracking state changes for one SdkInstance and, on de-initialisation, removes that
 * instance from SdkInstanceRegistry. The removal runs on the calling thread unless the event asks
 * for async handling, in which case it goes to the instance's task handler. Other states are
 * ignored, and errors are logged rather than thrown.
 */
package sdk.debugger

import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingState
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateData
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateObserver
import registry.SdkInstanceRegistry

internal class SdkDebuggerStateObserver(private val sdkInstance: SdkInstance) :
    SdkTrackingStateObserver {
    private val tag = "SDKDebugger_2.4.0DebuggerStateObserver"

    override fun onStateChange(data: SdkTrackingStateData) {
        try {
            sdkInstance.logger.log {
                "$tag onStateChange() : "
            }
            when (data.state) {
                SdkTrackingState.SDK_DE_INITIALISED -> {
                    // run on the calling thread unless async handling is requested
                    if (!data.shouldHandleAsync) {
                        deinitialiseTask()
                        return
                    }
                    // Submitted work runs later on the task handler, so the registry entry may
                    // still exist when this method returns.
                    sdkInstance.taskHandler.submitRunnable {
                        deinitialiseTask()
                    }
                }
                else -> {}
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) {
                "$tag onStateChange() : "
            }
        }
    }

    private fun deinitialiseTask() {
        try {
            sdkInstance.logger.log {
                "$tag deInitialise(): "
            }
            // The registry is keyed by instanceMeta.instanceId, so only this observer's own
            // instance is removed.
            SdkInstanceRegistry.instance.remove(sdkInstance.instanceMeta.instanceId)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) {
                "$tag deInitialise() : "
            }
        }
    }

}
