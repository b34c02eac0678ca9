package com.moengage.campaigns.core.internal

import android.content.Context
import campaigns.brilebex.BrileBexClickHandler
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.meta.IntentMetaData
import com.moengage.core.internal.notifier.Notifier
import com.moengage.core.internal.notifier.appstate.AppState

/**
 * The campaigns-core module's setup: the instance's new-intent links go to the universal-link
 * click handler, and the app going to the background flushes its pending clicks.
 */
class CampaignsCoreSetup private constructor() {

    fun setup(context: Context, sdkInstance: SdkInstance) {
        val appContext = context.applicationContext
        Notifier.addAppStateObserver(sdkInstance) { data ->
            val handler = BrileBexClickHandler.getInstance(sdkInstance)
            when (data.state) {
                AppState.ACTIVITY_ON_NEW_INTENT -> handler.handleIntent2(
                    appContext,
                    IntentMetaData(data.data.getObject("activityIntentUri"), data.data.getObject("activityIntentExtras")),
                )
                AppState.APP_BACKGROUND -> handler.onAppBackground(appContext)
                else -> Unit
            }
        }
    }

    companion object {
        @JvmField
        val instance = CampaignsCoreSetup()
    }
}
