package sharing

import android.content.Context
import android.net.Uri
import app.article.Article
import app.article.Issue2

/** Shares what the reader shows; an app may register its own (ExternalLibServiceHandler). */
interface SharingService {
    fun shareArticle(context: Context, issue: Issue2, article: Article, selectedArticle: Article, articleUriToShare: Uri)
}
