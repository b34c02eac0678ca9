package com.valtalia.enews.protocol.social

import android.content.Context
import android.net.Uri
import app.article.Issue2
import app.share.EmailShare
import app.share.FacebookShare
import app.share.TwitterShare
import app.share.UnknownShare
import menu.MenuFeatures

/**
 * A page's share link "cci://share/<network>?url=<link>&title=<title>&text=<summary>": shared through
 * the handler of its network (email, facebook, twitter); other networks go to the host's share
 * handler ([MenuFeatures.setShareHandler]), or tell the user none is known.
 */
class SocialSharer(url: String) {
    private val uri = Uri.parse(url)

    fun share(context: Context, publication: Issue2) {
        val handler = when (uri.lastPathSegment?.lowercase()) {
            "email" -> EmailShare()
            "facebook" -> FacebookShare()
            "twitter" -> TwitterShare()
            else -> MenuFeatures.shareHandler ?: UnknownShare()
        }
        handler.share(context, publication.getShareTitle(), uri.getQueryParameter("title") ?: publication.issueTitle,
            uri.getQueryParameter("text"), uri.getQueryParameter("url"))
    }
}
