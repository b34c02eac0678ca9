/*
 * Keeps the instance's campaign list, replaced from the repository's cache each time
 * onMetaSyncCompleted runs.
 */
package com.moengage.inapp.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.internal.model.meta.InAppCampaign

/** Holds the campaigns the module may show, as last synced. */
internal class TriggeredInAppHandler(private val context: Context, private val sdkInstance: SdkInstance) {

    /**
     * Volatile because it is swapped on one thread and read by show jobs; readers always get a
     * whole list.
     */
    @Volatile
    var campaigns: List<InAppCampaign> = emptyList()
        private set

    fun onMetaSyncCompleted() {
        campaigns = InAppInstanceProvider.getRepositoryForInstance(context, sdkInstance).cachedCampaigns
        sdkInstance.logger.log { "InApp_TriggeredInAppHandler onMetaSyncCompleted(): ${campaigns.size} campaigns" }
    }
}
