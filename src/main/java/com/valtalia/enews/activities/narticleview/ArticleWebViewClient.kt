/*
 * Supplies the WebView client for one article page, identified by pageId within an Issue2. Link
 * clicks are checked for the fullscreen link form; a match is consumed and reported to the
 * optional listener. When a page finishes loading, scripts remove the fullscreen button, show or
 * destroy ads according to settings, and may show the gallery overlay button. The client then
 * records that the page is loaded, so trackPageViewIfLoaded only sends a screen view after
 * loading, and only when this page is the issue's current article.
 */
package com.valtalia.enews.activities.narticleview

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import app.article.Issue2
import c9.IssueIdCodec
import com.valtalia.enews.activities.narticleview.mediafullscreen.ArticleViewComponentContainer
import com.valtalia.enews.manager.AnalyticsServiceManager
import com.valtalia.enews.settings.CCISettingsManager
import com.newrelic.agent.android.webView.WebViewInstrumentationCallbacks

class ArticleWebViewClient(
    private val mIssue: Issue2,
    private val pageId: Int,
    private var fullscreenListener: ArticleViewComponentContainer? = null,
    private val allowFullscreen: Boolean = false,
) : WebViewClient() {
    /**
     * Becomes true only in onPageFinished and is never reset, so it gates trackPageViewIfLoaded.
     */
    private var pageFinished = false

    /**
     * Builds a client with no fullscreen listener and allowFullscreen false.
     */
    constructor(issue: Issue2, pageId: Int) : this(issue, pageId, null)

    private fun handleFullscreenUrl(
        view: WebView?,
        url: Uri?,
    ): Boolean {
        // A null Uri becomes the string "null" here. Returning true tells the WebView the
        // navigation was handled; it is consumed even when no listener is set.
        return if (IssueIdCodec.isFullscreenLink(url.toString())) {
            fullscreenListener?.onArticleSelected(pageId)
            true
        } else {
            false
        }
    }

    /**
     * Callers can invoke this at any time; before the first load finishes it does nothing.
     */
    fun trackPageViewIfLoaded() {
        if (pageFinished) {
            trackPageView()
        }
    }

    private fun trackPageView() {
        val article = mIssue.currentArticle
        // With pageId 3, a screen view is sent only while the issue's current article has
        // positionIndex 3, named "ArticleView " followed by the article's analytics title.
        if (null != article && article.positionIndex == pageId) {
            AnalyticsServiceManager.trackScreen(
                String.format("%s %s",
                    "ArticleView",
                    mIssue.getAnalyticsTitle(article)
                )
            )
        }
    }

    override fun onPageFinished(
        view: WebView,
        url: String,
    ) {
        // Notify New Relic of the following loadUrl call
        WebViewInstrumentationCallbacks.loadUrlCalled(view)
        // Deletes the element with id FullscreenBtn from the loaded page, if it exists.
        view.loadUrl(
            "javascript:var div = document.getElementById('FullscreenBtn');" +
                    "if (div) { div.parentNode.removeChild(div);}",
        )
        // The embed-kit settings must be set before any page finishes loading. It throws
        // otherwise.
        if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().enableAds) {
            view.evaluateJavascript("javascript:displayAds()", null)
        } else {
            view.evaluateJavascript("javascript:destroyAds()", null)
        }
        // The gallery overlay script runs only for issues whose formatVersion is at least 8.0.
        if (mIssue.formatVersion >= 8.0) {
            view.evaluateJavascript("javascript:showImageGalleryOverlayButton()", null)
        }
        pageFinished = true
        fullscreenListener?.onArticleDetached(pageId)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        // A null request gives a null Uri, which is checked as the text "null".
        return handleFullscreenUrl(view, request?.url)
    }


}
