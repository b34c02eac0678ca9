package com.moengage.inapp.internal.engine

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.webkit.WebView
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.internal.model.HtmlCampaignPayload
import com.moengage.inapp.internal.model.ViewCreationMeta

/** Builds the view of an HTML in-app: a web view showing the campaign's page. */
internal open class HtmlViewEngine(
    protected val context: Context,
    protected val sdkInstance: SdkInstance,
    protected val payload: HtmlCampaignPayload,
    protected val viewCreationMeta: ViewCreationMeta,
) {
    open fun createInApp(): View? {
        sdkInstance.logger.log { "InApp_HtmlViewEngine createInApp(): ${payload.campaignId}" }
        return WebView(context).apply {
            loadDataWithBaseURL(null, payload.htmlPayload, "text/html", "utf-8", null)
        }
    }

    /** The in-app's outermost view, holding its web view. */
    open fun createPrimaryContainer(): View = FrameLayout(context).also { createWebView(it, null) }

    /** Adds a web view of the campaign's page to [container]; the page's relative links point into [assetsPath]. */
    protected fun createWebView(container: ViewGroup, assetsPath: String?) {
        val webView = WebView(context).apply {
            loadDataWithBaseURL(assetsPath?.let { "file://$it/" }, payload.htmlPayload, "text/html", "utf-8", null)
        }
        container.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
