package resources

import android.content.Context
import locale.getLocalizedString

/** A title string in the language of [localizedContext]. */
object TitleResolver {
    fun resolve(context: Context, localizedContext: Context, resId: Int): String =
        context.getLocalizedString(localizedContext, resId)
}
