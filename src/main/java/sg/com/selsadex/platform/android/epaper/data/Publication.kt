/*
 * Maps a name string to a Publication by scanning all of its enum entries.
 */
package sg.com.selsadex.platform.android.epaper.data

/**
 * Converts a [String] to a [Publication] enum based on its [publicationName].
 *
 * This function attempts to find a [Publication] that matches the provided string.
 * The comparison is case-insensitive.
 *
 * @receiver The string representation of the publication name.
 * @return The [Publication] enum that matches the name, or `null` if no match is found.
 */

fun String.toPublication(): Publication? {
    // Entries are scanned in declaration order, so if two share a name, the first one declared
    // wins.
    return Publication.entries.firstOrNull {
        it.publicationName.equals(
            this,
            true
        )
    }
}

/**
 * The publications of the e-paper: [id] and [code] are the short code the backend and the stored
 * issues use, [publicationName] the name shown to readers.
 */
enum class Publication(val id: String, val publicationName: String) {
    STRAITS_TIMES("st", "The Straits Times"),
    BUSINESS_TIMES("bt", "The Business Times"),
    BERITA_HARIAN("bh", "Berita Harian"),
    TAMIL_MURASU("tm", "Tamil Murasu"),
    ZAO_BAO("zb", "Zaobao"),
    SHIN_MING("sm", "Shin Min"),
    TABLA("tabla", "Tabla"),
    HER_WORLD("hw", "Her World"),
    NUYOU("ny", "Nuyou"),
    HARPERS_BAZAAR("hbz", "Harper's Bazaar");

    val code: String get() = id
}
