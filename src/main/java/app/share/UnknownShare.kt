/*
 * Handles an unrecognised social target by showing a short toast and sharing nothing.
 */
package app.share

import android.content.Context
import android.widget.Toast
import j9.ResourceStrings
import social.ShareHandler

public class UnknownShare : ShareHandler {
	override fun share(context: Context, projectTitle: String?, articleTitle: String?, summary: String?, content: String?) {
		Toast.makeText(context, context.getString(ResourceStrings.unknown_social_media), Toast.LENGTH_SHORT).show()
	}
}
