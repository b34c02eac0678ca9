package com.moengage.inapp.internal.testinapp

import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.internal.model.testinapp.TestInAppEventTrackingData

/** Records the events of a test campaign's run in the instance's log. */
internal object TestInAppEventHelper {
    fun trackTestInAppEvent(sdkInstance: SdkInstance, data: TestInAppEventTrackingData) {
        sdkInstance.logger.log { "InApp_TestInAppEventHelper trackTestInAppEvent(): ${data.eventName} ${data.state}" }
    }
}
