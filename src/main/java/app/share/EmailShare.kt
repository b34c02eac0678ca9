/*
 * Shares an article by email. It fills the summary template, renders the result as HTML-styled
 * text and offers a chooser of message/rfc822 handlers, falling back to a toast when no handler
 * exists.
 */
package app.share

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.text.Html
import android.widget.Toast
import j9.ResourceStrings
import social.ShareHandler

public class EmailShare : ShareHandler {
	override fun share(context: Context, projectTitle: String?, articleTitle: String?, summary: String?, content: String?) {
		var body: String? = null
		if (summary != null) {
			// The placeholders are expanded in turn, and escapeReplacement keeps any $ or
			// backslash in the title or link literal. For example, summary "{title}{newline}{url}"
			// with projectTitle "News" and content "abc" gives News<br />, a newline, then <a
			// href="abc">abc</a> and a newline.
			body = summary.replace("\\{newline\\}".toRegex(), "<br />\n")
				.replace("\\{title\\}".toRegex(), Regex.escapeReplacement(projectTitle ?: ""))
				.replace("\\{url\\}".toRegex(), Regex.escapeReplacement("<a href=\"$content\">$content</a>\n"))
		}
		val intent = Intent(Intent.ACTION_SEND)
		intent.type = "message/rfc822"
		intent.putExtra(Intent.EXTRA_SUBJECT, articleTitle)
		// A null summary leaves body null, so the email text is empty.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body ?: ""))
		try {
			context.startActivity(Intent.createChooser(intent, context.getString(ResourceStrings.send_email)))
		} catch (ex: ActivityNotFoundException) {
			Toast.makeText(context, context.getString(ResourceStrings.no_email_client), Toast.LENGTH_SHORT).show()
		}
	}
}
