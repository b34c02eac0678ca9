/*
 * Shares only the content text to a Facebook app. It picks the first plain-text send target whose
 * package or activity name starts with com.facebook., and shows a toast if no such target is
 * found.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.widget.Toast
import j9.ResourceStrings
import social.ShareHandler

public class FacebookShare : ShareHandler {
	override fun share(context: Context, projectTitle: String?, articleTitle: String?, summary: String?, content: String?) {
		val intent = Intent(Intent.ACTION_SEND)
		intent.type = "text/plain"
		val packages = context.packageManager.queryIntentActivities(intent, 0)
		if (!packages.isEmpty()) {
			for (info in packages) {
				if (info.activityInfo.packageName.startsWith("com.facebook.") || info.activityInfo.name.startsWith("com.facebook.")) {
					intent.putExtra(Intent.EXTRA_TEXT, content)
					// Setting the package skips the chooser and sends straight to the matched app;
					// the return that follows prevents the fallback toast.
					intent.setPackage(info.activityInfo.packageName)
					context.startActivity(intent)
					return
				}
			}
		}
		Toast.makeText(context, context.getString(ResourceStrings.no_facebook_client), Toast.LENGTH_SHORT).show()
	}
}
