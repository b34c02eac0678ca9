package app.util

/**
 * True when the file name ends in ".<extension>", case ignored ("page1.PDF".hasExtension("pdf")).
 */
fun String.hasExtension(extension: String): Boolean =
    substringAfterLast('.', "").equals(extension, ignoreCase = true)
