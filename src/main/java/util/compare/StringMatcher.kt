package util.compare

/**
 * Holds a tracked string, lower-cased unless the match is case-sensitive; the filter values given
 * to it are already cased the same way.
 */
class StringMatcher(data: String, caseSensitive: Boolean) {

    private val data: String = if (caseSensitive) data else data.lowercase()

    fun getData(): String = data

    fun matches(filterValue: String): Boolean = data == filterValue

    fun contains(filterValue: String): Boolean = data.contains(filterValue)

    fun startsWith(filterValue: String): Boolean = data.startsWith(filterValue)

    fun endsWith(filterValue: String): Boolean = data.endsWith(filterValue)
}
