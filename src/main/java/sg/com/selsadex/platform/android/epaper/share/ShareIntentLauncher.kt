package sg.com.selsadex.platform.android.epaper.share

import android.content.Context
import android.content.Intent
import social.ShareHandler

/**
 * The reader's share handler: opens the system share sheet with the article title as subject and
 * the summary and content (the link) as text. appFlavor is the flavour PaperBoy was started with.
 */
class ShareIntentLauncher(val appFlavor: String) : ShareHandler {

    override fun share(context: Context, projectTitle: String?, articleTitle: String?, summary: String?, content: String?) {
        val text = listOfNotNull(summary, content).filter { it.isNotBlank() }.joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, articleTitle ?: projectTitle)
            putExtra(Intent.EXTRA_TEXT, text)
        }
        val chooser = Intent.createChooser(send, projectTitle)
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
