/*
 * Maps publication name strings onto Publication entries by comparing each entry's code without
 * regard to case. findPublication returns the first match or null; isSupportedPublication also
 * requires that match to be in supportedPublications.
 */
package app.epaper

import java.util.EnumSet

import sg.com.selsadex.platform.android.epaper.data.Publication

// Top-level constant
val supportedPublications = EnumSet.of(
    Publication.HARPERS_BAZAAR,
    Publication.HER_WORLD,
    Publication.NUYOU
)

// Extension to check if a publication is supported
fun String.isSupportedPublication(): Boolean {
    // An unmatched string yields null here, so the result is false.
    val targetPublication = Publication.entries.firstOrNull { it.code.equals(this, ignoreCase = true) }
    return targetPublication != null && supportedPublications.contains(targetPublication)
}

/**
 * Only these three lowercased names are rewritten, so "HerWorld" becomes
 * Publication.HER_WORLD.code; any other input is returned lowercased.
 */
fun String.normalizePublicationName(): String {
    return when (this.lowercase()) {
        "herworld" -> Publication.HER_WORLD.code
        "nuyou" -> Publication.NUYOU.code
        "harpersbazaar" -> Publication.HARPERS_BAZAAR.code
        else -> this.lowercase()
    }
}

fun String.findPublication(): Publication? {
    return Publication.entries.firstOrNull { it.code.equals(this, ignoreCase = true) }
}
