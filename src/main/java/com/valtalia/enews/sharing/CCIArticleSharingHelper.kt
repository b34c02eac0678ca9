/*
 * Derives the URLs and the visibility rule that article sharing and printing need from an issue,
 * an article and the embed-kit settings read through CCISettingsManager. The custom-website URL
 * and the print URL are built independently from issue and article fields. The menu check reads
 * the settings and can fall back on the article's online URL. Nothing is stored between calls.
 */
package com.valtalia.enews.sharing

import android.content.Context
import android.net.Uri

import app.article.Article
import app.article.Issue2 as Issue
import com.valtalia.enews.settings.CCISettingsManager
import com.valtalia.enews.util.logger.TimberUtils
import com.valtalia.enews.R

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

import kotlin.jvm.JvmStatic

import timber.log.Timber

/**
 * A utility class (with static methods) for the various article sharing options
 */
object CCIArticleSharingHelper {

    //**************************************************************
    // region Public static methods
    // **************************************************************

    /**
     * Builds the URL used for sharing through the custom website endpoint
     *
     * @param issue The issue containing the article
     * @param article The article that being shared
     * @return The URL (string) which should be sent to the custom server
     * to process the data before sharing or printing.
     */
    @JvmStatic
    fun getCustomWebsiteSharingUrl(issue: Issue, article: Article): String? {
        // If the article's HTML file name, the server URL or the issue path is null, the call ends
        // with null, so callers must handle a missing URL.
        val articleHtmlName = article.textFile ?: return null
        val serverUrl: String? = issue.originalUrl
        val issuePath = Uri.parse(issue.originalUrl).path?.substringBefore("/OPS/")
        if (serverUrl == null || issuePath == null) {
            return null
        }
        // path() replaces whatever path serverURL had with the configured endpoint name, while the
        // scheme and host of serverURL are kept.
        val builder = Uri.parse(serverUrl).buildUpon()
        builder.path(CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().articleShareCustomEndpointName)
        try {
            // Encoding with the UTF-8 charset name is declared to throw
            // UnsupportedEncodingException; if it does, the error is logged and the method falls
            // through to return null.
            val encodedArticleHtmlName = URLEncoder.encode(articleHtmlName, StandardCharsets.UTF_8.toString())
            builder.appendQueryParameter("article", articleHtmlName)
            builder.appendQueryParameter("issuePath", issuePath)
            return builder.build().toString()
        } catch (e: UnsupportedEncodingException) {
            Timber.e(TimberUtils.processTimberLogMessage(e.toString()), e)
        }
        return null
    }

    /**
     * Returns the URL of the article to print
     *
     * @param issue The issue containing the article to print
     * @param article The article to print
     * @return The article URL String to print
     */
    @JvmStatic
    fun getPrintArticleURL(issue: Issue, article: Article): String? {
        val articleHtmlName = article.textFile ?: return null
        // The issue's files lie beside its objects JSON (originalUrl).
        val baseUrl = Uri.parse(issue.originalUrl.substringBeforeLast('/'))
        // withAppendedPath adds the HTML file name as one encoded path segment after the base URL
        // derived from the issue's objects JSON URL.
        return Uri.withAppendedPath(baseUrl, articleHtmlName).toString()
    }

    // endregion

    /**
     * Returns true if the article sharing menu item needs to show
     *
     * @param context The app context
     * @param issue The issue containing the article
     * @param article  The article for which this menu needs to be created
     * @return true if the article sharing menu item needs to show, false if it is to be hidden
     */
    @JvmStatic
    fun shouldShowArticleSharingMenu(context: Context, issue: Issue, article: Article): Boolean {
        // When sharing is switched off in settings, the item is hidden whatever the article is.
        if (!CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().articleShareEnabled) {
            return false
        } else if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().enableOnlineArticle
                || CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().articleSharingType == context.resources.getString(R.string.sharing_type_online)) {
            // When online articles are enabled or the sharing type matches the online string
            // resource, the item shows only if the article has a non-empty online URL; every other
            // enabled setup shows it.
            val onlineUrl = getOnlineURL(article)
            return !onlineUrl.isNullOrEmpty()
        }
        return true
    }

    /**
     * Returns the online URL of the article
     *
     * @param article   The article which is being shared
     * @return The URL (string) of the article for the Online sharing
     */
    fun getOnlineURL(article: Article): String {
        return article.onlineUrl
    }
}
