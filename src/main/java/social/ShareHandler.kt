package social

import android.content.Context

/** One way of sharing an article (mail, a social network, the system share sheet). */
interface ShareHandler {
    fun share(context: Context, projectTitle: String?, articleTitle: String?, summary: String?, content: String?)
}
