package com.moengage.inapp.internal.engine

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.internal.model.HtmlCampaignPayload
import com.moengage.inapp.internal.model.ViewCreationMeta

/** Builds the view of an HTML in-app: a web view showing the campaign's page. */
internal open class HtmlViewEngine(
    protected val context: Context,
    protected val sdkInstance: SdkInstance,
    private val payload: HtmlCampaignPayload,
    protected val viewCreationMeta: ViewCreationMeta,
) {
    open fun createInApp(): View? {
        sdkInstance.logger.log { "InApp_HtmlViewEngine createInApp(): ${payload.campaignId}" }
        return WebView(context).apply {
            loadDataWithBaseURL(null, payload.htmlPayload, "text/html", "utf-8", null)
        }
    }
}
