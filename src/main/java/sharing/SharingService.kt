package sharing

import android.content.Context
import android.net.Uri
import app.article.Article
import app.article.Issue2
import com.valtalia.enews.sharing.SharingChannel
import com.valtalia.enews.sharing.SharingContentType

/** Shares what the reader shows; an app may register its own (ExternalLibServiceHandler). */
interface SharingService {
    fun shareArticle(context: Context, issue: Issue2, article: Article, selectedArticle: Article, articleUriToShare: Uri)

    /** Shares the image at [selectedImageUri] (e.g. a cropped page) through [channel], titled [title]. */
    fun share(context: Context, issue: Issue2, title: String?, selectedImageUri: Uri, shareContentType: SharingContentType, channel: SharingChannel)
}
