/*
 * Handles WebView callbacks for one article page of an issue, identified by its index. When a page
 * finishes loading, it removes the page's fullscreen button, shows or removes ads according to the
 * embed settings, turns on the gallery overlay button for newer issue data, marks itself finished
 * and tells the optional component container. Taps on image-opening URLs stay in the app and
 * become a fullscreen request. Article view tracking is sent only after loading has finished and
 * only while this article is the issue's current one.
 */
package com.valtalia.enews.activities.narticleview

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.valtalia.enews.activities.narticleview.mediafullscreen.ArticleViewComponentContainer
import com.valtalia.enews.manager.AnalyticsServiceManager
import app.article.Issue2
import com.valtalia.enews.protocol.internal.InternalURLHandler
import com.valtalia.enews.settings.CCISettingsManager

open class NewArticlePageWebClient(private val issue: Issue2, private val articleIndex: Int, articleViewComponentContainer: ArticleViewComponentContainer? = null, isCurrentElement: Boolean = false) : WebViewClient() {

    //--Declaration
    //Set once the page has finished loading; article view tracking waits for it
    private var pageFinished = false
    private var articleViewComponentContainer: ArticleViewComponentContainer? = null

    init {
        this.articleViewComponentContainer = articleViewComponentContainer
    }

    /**
     * Without a container, the page never reports load completion or fullscreen requests.
     */
    constructor(issue: Issue2, pArticleIndex: Int) : this(issue, pArticleIndex, null)

    //--Method
    fun notifyAnalyticsServiceForSelectedArticleView() {
        if (pageFinished) {
            val currentArticle = issue.currentArticle
            if (currentArticle != null && currentArticle.index == articleIndex) {
                // The event name is "ArticleView", a space, then the issue's statistics
                // description for the article.
                AnalyticsServiceManager.trackScreen(java.lang.String.format("%s %s", "ArticleView", issue.getAnalyticsTitle(currentArticle)))
            }
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        view.loadUrl("javascript:var div = document.getElementById('FullscreenBtn');if (div) { div.parentNode.removeChild(div);}")
        // Throws if the embed kit settings are still null when a page finishes.
        if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().enableAds) {
            view.evaluateJavascript("javascript:displayAds()", null)
        } else {
            view.evaluateJavascript("javascript:destroyAds()", null)
        }
        // For example, a version of 7.5 skips the gallery button call, while 8.0 or higher runs
        // it.
        if (issue.formatVersion >= 8.0) {
            view.evaluateJavascript("javascript:showImageGalleryOverlayButton()", null)
        }
        // Set before the container is told, so a tracking call made from that callback already
        // sees the page as finished.
        pageFinished = true
        if (articleViewComponentContainer != null) {
            articleViewComponentContainer!!.onArticleDetached(articleIndex)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Returning true stops the WebView from loading the image URL itself, even with no
        // container; every other URL is left to the WebView.
        if (InternalURLHandler.isCciOpenImageUrl(request?.url.toString())) {
            if (articleViewComponentContainer != null) {
                articleViewComponentContainer!!.onArticleSelected(articleIndex)
            }
            return true
        }
        return false
    }
}
