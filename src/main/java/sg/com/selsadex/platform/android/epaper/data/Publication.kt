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
