package locale

import java.util.Locale

/** Parses language tags and reads the system's current locale list. */
interface LocaleProvider {
    fun parseLocale(languageTag: String): Locale

    fun getCurrent(): LocaleListWrapper
}

/** The system's locales in order of preference. */
class LocaleListWrapper internal constructor(internal val localeList: List<LocaleWrapper>)

/** The platform's one [LocaleProvider]. */
internal object LocaleProviders {
    private val provider = AndroidLocaleProvider()

    fun get(): LocaleProvider = provider
}

internal object LocaleTag {
    fun tag(): String = "Locale"
}

internal fun Locale.languageTag(): String = toLanguageTag()
