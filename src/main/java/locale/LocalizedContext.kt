package locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** A context whose resources resolve in [locale]; this context keeps its own configuration. */
fun Context.localizedContext(locale: Locale): Context {
    val config = Configuration(resources.configuration)
    config.setLocale(locale)
    return createConfigurationContext(config)
}

/** The string [resId] as [localizedContext] (from [localizedContext]) resolves it. */
fun Context.getLocalizedString(localizedContext: Context, resId: Int): String =
    localizedContext.getString(resId)
