/*
 * Shares by opening the tweet intent URL in whatever app handles it. The content is URL-encoded
 * into the url parameter and the article title into the text parameter.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import social.ShareHandler

public class TwitterShare : ShareHandler {
	override fun share(context: Context, projectTitle: String?, articleTitle: String?, summary: String?, content: String?) {
		var encodedUrl = ""
		var encodedText = ""
		// Parameters that cannot be encoded are sent empty
		try {
			// The title is encoded inside this block, so if encoding the content throws, both
			// parameters stay empty.
			encodedUrl = URLEncoder.encode(content ?: "", "UTF-8")
			try {
				encodedText = URLEncoder.encode(articleTitle ?: "", "UTF-8")
			} catch (ignore: UnsupportedEncodingException) {
			}
		} catch (e: UnsupportedEncodingException) {
		}
		val url = "http://www.twitter.com/intent/tweet?url=$encodedUrl&text=$encodedText"
		val intent = Intent(Intent.ACTION_VIEW)
		intent.data = Uri.parse(url)
		context.startActivity(intent)
	}
}
