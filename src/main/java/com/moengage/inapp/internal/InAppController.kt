/*
 * Runs show requests for full-screen HTML in-apps and HTML nudges as jobs on the instance's task
 * handler. Each request first records the caller's activity. The job then asks for a meta sync,
 * reads the campaigns from the TriggeredInAppHandler, picks one, and builds its view on the UI
 * thread of the activity that InAppModuleManager holds. Campaigns without a position are in-apps,
 * and those with one are nudges. A nudge is marked in the nudge cache before it is shown, and each
 * failure after marking goes to onShowNudgeTaskFailure.
 */
package com.moengage.inapp.internal

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.ViewDimension
import com.moengage.inapp.internal.engine.HtmlNudgeViewEngine
import com.moengage.inapp.internal.engine.HtmlViewEngine
import com.moengage.inapp.internal.model.HtmlNudgeCampaignPayload
import com.moengage.inapp.internal.model.HtmlCampaignPayload
import com.moengage.inapp.internal.model.SyncType
import com.moengage.inapp.internal.model.ViewCreationMeta
import com.moengage.inapp.internal.model.meta.InAppCampaign
import com.moengage.inapp.model.enums.InAppPosition

/**
 * Shows an SDK instance's in-apps: syncs the campaign meta when due, then shows the first campaign
 * allowed in the current in-app contexts over the activity given.
 */
internal class InAppController(private val sdkInstance: SdkInstance) {

    /**
     * Written on the app's thread and read inside jobs; the set is replaced whole rather than
     * changed in place, so each job reads a complete set as last assigned.
     */
    @Volatile
    var contexts: Set<String> = emptySet()

    fun showInApp(context: Context) {
        (context as? Activity)?.let { InAppModuleManager.registerActivity(it) }
        // Only the application context goes into the job, so the queued work holds no activity.
        val appContext = context.applicationContext
        sdkInstance.taskHandler.submit(Job("INAPP_SHOW_TASK", false) {
            InAppInstanceProvider.getMetaSyncManager(sdkInstance).syncMeta(appContext, SyncType.SHOW_REQUEST, null, {}, {})
            // position == null selects full-screen in-apps only; the first in list order wins.
            val campaign = InAppInstanceProvider.getTriggeredInAppHandlerInstance(appContext, sdkInstance).campaigns
                .firstOrNull { it.position == null && it.isInContexts() }
            // This can differ from the caller's activity if another show call registered one
            // since, and it is null once that activity is gone.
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

    /** Shows the first nudge of [position] (ANY: of every position) allowed in the contexts and not shown yet. */
    fun showNudge(context: Context, position: InAppPosition) {
        (context as? Activity)?.let { InAppModuleManager.registerActivity(it) }
        val appContext = context.applicationContext
        sdkInstance.taskHandler.submit(Job("INAPP_SHOW_NUDGE_TASK", false) {
            InAppInstanceProvider.getMetaSyncManager(sdkInstance).syncMeta(appContext, SyncType.SHOW_REQUEST, null, {}, {})
            val nudges = InAppInstanceProvider.getTriggeredInAppHandlerInstance(appContext, sdkInstance).campaigns
                .filter { it.position != null && it.isInContexts() }.groupBy { it.position!! }
            // The predicate marks as it tests and stops at the first true, so exactly one nudge is
            // marked: with A already cached at BOTTOM and candidates [A, B], A's add returns false
            // and B is chosen.
            val campaign = getNudgeCampaignsForPosition(position, nudges)
                ?.firstOrNull { addProcessingNudgeToCache(sdkInstance, it.position!!, it.campaignId) }
            val activity = InAppModuleManager.getActivity()
            sdkInstance.logger.log { "InApp_InAppController showNudge(): ${campaign?.campaignId} in $activity" }
            if (campaign == null) return@Job
            // A nudge that is already marked still goes to onShowNudgeTaskFailure when there is no
            // activity to show it in.
            if (activity == null) return@Job onShowNudgeTaskFailure(sdkInstance, campaign.position, campaign.campaignId)
            activity.runOnUiThread {
                try {
                    val metrics = activity.resources.displayMetrics
                    val meta = ViewCreationMeta(ViewDimension(metrics.widthPixels, metrics.heightPixels), 0)
                    val payload = HtmlNudgeCampaignPayload(campaign.campaignId, campaign.html, campaign.position!!, campaign.style, View.generateViewId())
                    val view = HtmlNudgeViewEngine(activity, sdkInstance, payload, meta).createPrimaryContainer()
                    activity.addContentView(view, view.layoutParams)
                } catch (t: Throwable) {
                    sdkInstance.logger.log(1, t) { "InApp_InAppController showNudge(): " }
                    onShowNudgeTaskFailure(sdkInstance, campaign.position, campaign.campaignId)
                }
            }
        })
    }

    private fun InAppCampaign.isInContexts() = contexts.isEmpty() || contexts.any(this@InAppController.contexts::contains)
}
