package sg.com.selsadex.platform.android.commonutil.stringmanipulation

/**
 * The text's lines, trimmed, joined by single spaces; blank lines dropped.
 */
fun String.singleLine(): String = lines().map { it.trim() }.filter { it.isNotEmpty() }.joinToString(" ")
