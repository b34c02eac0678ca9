/*
 * Builds an article share link by placing the article id after a plus sign in the given link's
 * path.
 */
package sg.com.selsadex.platform.android.epaper.share;

import android.net.Uri;

import app.article.Article;

import kotlin.text.StringsKt;

public final class ShareLinkBuilder {

    public Uri buildShareUri(Article refArticle, Uri shareUri) {
        String articleId = refArticle != null ? refArticle.getArticleId() : null;
        String safeId = articleId == null ? "" : articleId;
        // A null link gives null; a missing article or an empty id returns the link unchanged.
        if (shareUri == null) {
            return null;
        }
        if (safeId.length() > 0) {
            Uri result;
            String edition = shareUri.getQueryParameter("rev");
            String inputPath = shareUri.getPath();
            // Keeps the path up to the first plus, or the whole path if there is none:
            // /news/page+123.html with id abc becomes /news/page+abc.html. All query parameters
            // are dropped except rev, which is added back when present.
            inputPath = inputPath != null ? StringsKt.substringBefore(inputPath, "+", inputPath) : null;
            inputPath = inputPath == null ? "" : inputPath;
            Uri.Builder uriBuilder = shareUri.buildUpon().path(inputPath + '+' + safeId + ".html").clearQuery();
            if (edition != null) {
                result = uriBuilder.appendQueryParameter("rev", edition).build();
            } else {
                result = uriBuilder.build();
            }
            return result;
        }
        return shareUri;
    }
}
