package com.moengage.inapp.internal

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.ViewDimension
import com.moengage.inapp.internal.engine.HtmlViewEngine
import com.moengage.inapp.internal.model.HtmlCampaignPayload
import com.moengage.inapp.internal.model.SyncType
import com.moengage.inapp.internal.model.ViewCreationMeta

/**
 * Shows an SDK instance's in-apps: syncs the campaign meta when due, then shows the first campaign
 * allowed in the current in-app contexts over the activity given.
 */
internal class InAppController(private val sdkInstance: SdkInstance) {

    @Volatile
    var contexts: Set<String> = emptySet()

    fun showInApp(context: Context) {
        (context as? Activity)?.let { InAppModuleManager.registerActivity(it) }
        val appContext = context.applicationContext
        sdkInstance.taskHandler.submit(Job("INAPP_SHOW_TASK", false) {
            InAppInstanceProvider.getMetaSyncManager(sdkInstance).syncMeta(appContext, SyncType.SHOW_REQUEST, null, {}, {})
            val campaign = InAppInstanceProvider.getTriggeredInAppHandlerInstance(appContext, sdkInstance).campaigns
                .firstOrNull { it.contexts.isEmpty() || it.contexts.any(contexts::contains) }
            val activity = InAppModuleManager.getActivity()
            sdkInstance.logger.log { "InApp_InAppController showInApp(): ${campaign?.campaignId} in $activity" }
            if (campaign == null || activity == null) return@Job
            activity.runOnUiThread {
                val metrics = activity.resources.displayMetrics
                val meta = ViewCreationMeta(ViewDimension(metrics.widthPixels, metrics.heightPixels), 0)
                HtmlViewEngine(activity, sdkInstance, HtmlCampaignPayload(campaign.campaignId, campaign.html), meta).createInApp()?.let {
                    activity.addContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
            }
        })
    }
}
