/*
 * Wraps a Locale so that equality, hashing and string form all follow its languageTag. The string
 * constructor parses the tag through the current LocaleProviders instance.
 */
package locale

import java.util.Locale

internal class LocaleWrapper(
    private val locale: Locale,
) {
    constructor(languageTag: String) : this(
        LocaleProviders.get().parseLocale(languageTag),
    )

    fun getLocale(): Locale = locale
    val languageTag: String
        get() = locale.languageTag()

    override fun equals(other: Any?): Boolean = when {
        other == null -> false
        other !is LocaleWrapper -> false
        this === other -> true
        else -> languageTag == other.languageTag
    }

    override fun hashCode(): Int = languageTag.hashCode()

    override fun toString(): String = languageTag
}
