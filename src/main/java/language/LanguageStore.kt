package language

/** The user's language, read and set as a language code. */
interface LanguageStore {
    var language: String
}
