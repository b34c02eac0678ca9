package rp

/**
 * Builds tracking strings from parts; a blank part is left out.
 */
object TrackingUtils {
    /** "android phone" + "Title" gives "android phone:Title". */
    fun appendSegment(base: String, segment: String): String =
        if (segment.isBlank()) base else "$base:$segment"

    /** "android phone:Title" + "/news/a" gives "android phone:Title/news/a". */
    fun appendPath(base: String, path: String): String =
        if (path.isBlank()) base else "$base/${path.trimStart('/')}"
}
