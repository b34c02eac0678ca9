package com.valtalia.enews.sharing

import android.content.Context
import android.net.Uri
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.ShareCompat
import app.article.Article
import app.article.Issue2
import com.valtalia.enews.settings.CCISettingsManager
import com.valtalia.enews.util.PrintHelper
import j9.ResourceStrings
import sharing.SharingService

class DefaultSharingService : SharingService {

    /**
     * Shares an article's headline together with a link to it.
     * @param context The context used to resolve strings and start the chooser.
     * @param issue The issue containing the article.
     * @param article The article to share.
     * @param selectedArticle The selected article; not used here.
     * @param articleUriToShare The link shared when no public online URL is used.
     */
    override fun shareArticle(context: Context, issue: Issue2, article: Article, selectedArticle: Article, articleUriToShare: Uri) {
        val cciSettings = CCISettingsManager.INSTANCE

        // The caller's link is kept only when all three hold: online sharing is off, the article
        // has no online URL, and the sharing type is not the online one. If any one fails, the
        // public URL is tried first.
        val shareURI = if (!cciSettings.getCCIEmbedKitSettings().enableOnlineArticle && article.onlineUrl.isNullOrEmpty() && cciSettings.getCCIEmbedKitSettings().articleSharingType != context.getString(
                ResourceStrings.sharing_type_online)) {
            articleUriToShare
        } else {
            // If no public URL can be built, or it comes out empty, the caller's link is used
            // instead.
            getPublicOnlineURL(issue, article)?.takeIf { it.isNotEmpty() }?.let(Uri::parse) ?: articleUriToShare
        }

        val shareMessageFormat = context.getString(ResourceStrings.share_article_text)
        val shareArticle = String.format(shareMessageFormat, article.headline)
        // The nested trimIndent calls give the formatted headline on the first line and the link
        // on the second.
        val articleText = """
                    ${"""
                    $shareArticle
                    """.trimIndent()}
                    $shareURI
                    """.trimIndent()

        ShareCompat.IntentBuilder(context)
            .setType("text/plain")
            .setSubject(issue.title)
            .setText(articleText)
            .startChooser()
    }

    /**
     * Shares an image (a cropped page): the share sheet or an email app get it as a stream with
     * [title] as subject; the printer gets the decoded bitmap as a job named [title].
     */
    override fun share(context: Context, issue: Issue2, title: String?, selectedImageUri: Uri, shareContentType: SharingContentType, channel: SharingChannel) {
        if (channel == SharingChannel.PRINT) {
            context.contentResolver.openInputStream(selectedImageUri)?.use { BitmapFactory.decodeStream(it) }
                ?.let { PrintHelper.printBitmap(context, it, title ?: issue.title) }
            return
        }
        val builder = ShareCompat.IntentBuilder(context)
            .setType("image/png")
            .setSubject(title)
            .setStream(selectedImageUri)
        if (channel == SharingChannel.EMAIL) {
            val intent = builder.intent
            intent.selector = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            context.startActivity(Intent.createChooser(intent, null))
        } else {
            builder.startChooser()
        }
    }

    /**
     * generates a public url
     *
     * @param issue
     * @param article
     * @return URL
     */
    fun getPublicOnlineURL(issue: Issue2, article: Article): String? {
        val onlineUrl = article.onlineUrl
        if (!onlineUrl.isNullOrEmpty()) {
            val online = issue.state.getOnlineArticleUrl()
            // With an empty template, null is returned and the caller falls back to its own link.
            if (online.length > 0) {
                val articleId = onlineUrl.split("/").last()
                // Keep only the digits of the last path segment
                val numericValues = Regex("\\d+").findAll(articleId).map { it.value }
                // Every digit run is joined, and the result replaces every "<article_id>"
                // placeholder. For example, "a12-b34" becomes "1234". A segment with no digits
                // leaves the placeholder empty.
                return online.replace("<article_id>", numericValues.joinToString(separator = ""))
            }
        }
        return null
    }
}
