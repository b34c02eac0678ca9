/*
 * Wraps one JSON item placed on a CatalogPage, optionally tied to an Article. At construction it
 * extracts the id, the lowercased kind, the attributes and whole-number dimensions. htmlFile
 * lazily picks the item's HTML file from the parent page's resource names.
 */
package app.article

import java.util.Locale
import org.json.JSONObject

class PageItem(
    @JvmField val json: JSONObject,
    @JvmField val parentPage: CatalogPage,
    @JvmField val article: Article?,
) {
    @JvmField
    val itemId: String = json.optString("id")

    /**
     * Locale.ROOT keeps lowercasing independent of the device locale.
     */
    @JvmField
    val kind: String = json.optString("kind").lowercase(Locale.ROOT)

    private var htmlFileName: String? = null

    @JvmField
    val attributes: JSONObject? =
        if (json.has("attributes")) json.getJSONObject("attributes") else null

    /**
     * A missing attribute gives "" from optString, and missing attributes give null;
     * parseDimension turns both into 0.
     */
    @JvmField
    val objectWidth: Long = parseDimension(attributes?.optString("ObjectWidth"))

    @JvmField
    val objectHeight: Long = parseDimension(attributes?.optString("ObjectHeight"))

    val htmlFile: String?
        get() {
            // Only a non-null result is cached; if nothing matches, the search is repeated on
            // every access.
            if (htmlFileName == null) {
                val candidates = parentPage.getResourceNames()
                    .filter { key -> key.lowercase(Locale.ROOT).endsWith(".html") }
                // Prefers an .html resource whose name contains itemId and falls back to the first
                // .html resource.
                htmlFileName = candidates.firstOrNull { key -> key.contains(itemId) }
                    ?: candidates.firstOrNull()
            }
            return htmlFileName
        }

    /**
     * Cuts the value at the first '.', so "1024.75" gives 1024; non-numeric text gives 0.
     */
    fun parseDimension(value: String?): Long {
        if (value == null || value.isBlank()) return 0
        val longValue = value.substringBefore(".").toLongOrNull() ?: 0L
        return longValue
    }
}
