/*
 * Turns language tags into Java locales and exposes the system locale list as a cached wrapper.
 * parseLocale logs an error when a tag resolves to the undetermined locale, but still returns that
 * locale. getCurrent compares the system LocaleList by reference under a lock. It rebuilds the
 * wrapper only when a different instance comes back, so repeated calls with an unchanged list
 * share one wrapper.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package locale

import android.os.LocaleList
import android.util.Log
import androidx.compose.ui.text.platform.SynchronizedObject
import androidx.compose.ui.text.platform.createSynchronizedObject
import java.util.ArrayList
import java.util.Locale

class AndroidLocaleProvider : LocaleProvider {

    private val lock: SynchronizedObject = createSynchronizedObject()
    private var localeList: LocaleList? = null
    private var cachedLocales: LocaleListWrapper? = null

    override fun parseLocale(languageTag: String): Locale {
        val parsed = Locale.forLanguageTag(languageTag)

        // An ill-formed tag such as en_US parses to the empty locale, whose language tag is und.
        if (parsed.toLanguageTag() == "und") {
            Log.e(
                LocaleTag.tag(),
                "The language tag $languageTag is not well-formed. " +
                    "Locale is resolved to Undetermined. " +
                    "Note that underscore '_' is not a valid subtag delimiter " +
                    "and must be replaced with '-'.",
            )
        }

        return parsed
    }

    override fun getCurrent(): LocaleListWrapper {
        val systemLocales = LocaleList.getDefault()

        return synchronized(lock) {
            // Rebuild only when the system hands out a different LocaleList instance.
            cachedLocales?.takeIf { systemLocales === localeList }
                ?: run {
                    val newLocales = LocaleListWrapper(
                        ArrayList<LocaleWrapper>(systemLocales.size()).apply {
                            for (i in 0 until systemLocales.size()) {
                                add(LocaleWrapper(systemLocales[i]))
                            }
                        },
                    )

                    cachedLocales = newLocales
                    // Stored together with the wrapper, so the next identity check compares
                    // against the list this wrapper was built from.
                    localeList = systemLocales
                    newLocales
                }
        }
    }
}
