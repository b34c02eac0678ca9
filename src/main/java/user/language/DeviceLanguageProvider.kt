package user.language

import java.util.Locale

/** The device's current language (e.g. "en"), used until a language is stored. */
internal class DeviceLanguageProvider {
    val language: String
        get() = Locale.getDefault().language
}
