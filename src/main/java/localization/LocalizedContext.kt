package localization

import android.content.Context
import java.util.Locale
import locale.localizedContext

/** [context] with its resources resolved in [locale]. */
fun createLocalizedContext(context: Context, locale: Locale): Context = context.localizedContext(locale)
