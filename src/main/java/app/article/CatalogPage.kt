/*
 * Builds one catalog page from a JSON page description and its zero-based position c. The
 * constructor first decides whether the page is PDF-based by checking the resource keys, then
 * records resource sizes: only PDF resources are kept when it is PDF-based, otherwise all of them.
 * It then scans the content entries for thumbnail, preview, background and PDF references, and
 * reads layout and naming attributes. Articles and clickable ads are appended after construction
 * through addArticle and addClickableAd.
 */
package app.article

import app.util.hasExtension
import org.json.JSONObject

/**
 * c becomes both index and pageNumber, so c = 0 gives index 0 and pageNumber 1; only the page with
 * c = 0 can get a previewReference.
 */
class CatalogPage(json: JSONObject, c: Int) {
    @JvmField
    var ready = false
    var selected = false
    var position = 0
    var isExpanded = false
    var pageNumber = 1
    var name = ""
    val articles: MutableList<Article> = mutableListOf()
    val clickableAds: MutableList<ArticleLink> = mutableListOf()
    val resourceSizes: MutableMap<String, Long> = mutableMapOf()
    var layoutDesk = ""
    @JvmField
    var pageGroup = ""
    var sectionName = ""

    @JvmField
    var pageName: String
    var pageLabel: String? = null

    @JvmField
    var landscapePage = ""

    @JvmField
    var portraitPage = ""

    @JvmField
    var lastRev = ""
    var index = 0
    var pageId = ""
    var isPdfBased = false
    /** The page is an article page (content kind "Article") rather than a newspaper page. */
    val isArticle: Boolean = json.optString("kind") == "Article"

    @JvmField
    var thumbnailReference: String? = null
    var backgroundReference: String? = null

    @JvmField
    var previewReference: String? = null

    @JvmField
    var pdfReference: String? = null
    var spread = false
    var span: String? = null
    /**
     * Sum of the sizes of the resources kept in init; the PDF reference added with size 0 does not
     * change it.
     */
    var totalSize = 0L
        private set
    var maxResourceSize = 0L
        private set
    var objectWidth = 0L
    var objectHeight = 0L
    var aspectRatio = 0.0

    /**
     * Returns the live key view of resourceSizes, so it also lists a pdfReference registered with
     * size 0.
     */
    fun getResourceNames(): Set<String> = resourceSizes.keys

    val hasPdfResources: Boolean
        get() = isPdfBased

    init {
        name = ""
        index = c
        pageNumber = c + 1
        pageId = json.getString("id")
        val resources = json.getJSONObject("resources")
        // Must run before the loop, because the loop's filter depends on it.
        isPdfBased = hasPdfEntry(resources)
        val keys = resources.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Sizes arrive as strings; toLong throws NumberFormatException on a non-numeric value.
            val size = resources.getString(key).toLong()
            if (!resourceSizes.containsKey(key)) {
                // Example: {"a.pdf":"100","b.jpg":"50"} makes the page PDF-based, keeps only
                // a.pdf, and sets totalSize and maxResourceSize to 100.
                if ((isPdfBased && key.hasExtension("pdf")) || !isPdfBased) {
                    resourceSizes[key] = size
                    totalSize += size
                    maxResourceSize = maxOf(maxResourceSize, size)
                }
            }
        }
        if (json.has("portraitPage")) portraitPage = json.getString("portraitPage")
        if (json.has("landscapePage")) landscapePage = json.getString("landscapePage")
        val attrs = json.getJSONObject("attributes")
        if (attrs.has("LastRev")) lastRev = attrs.getString("LastRev")
        val contentArr = json.getJSONArray("content")
        // When several content entries match a rule, the last one wins, because each match
        // overwrites the reference.
        for (i in 0 until contentArr.length()) {
            val content = contentArr.getJSONObject(i)
            if (content.getString("kind") == "Thumbnail") {
                thumbnailReference = content.getString("reference")
            }
            if (c == 0
                    && "Preview".equals(content.getString("type"), ignoreCase = true)
                    && !content.isNull("size")
                    && "medium" == content.getString("size")) {
                previewReference = content.getString("reference")
            }
            // reqWidth is compared as a string, so the value must match exactly.
            if ("Background".equals(content.getString("type"), ignoreCase = true)
                    && "1067" == content.getString("reqWidth")) {
                backgroundReference = content.getString("reference")
            }
            if (isPdfBased
                    && "Background".equals(content.getString("type"), ignoreCase = true)
                    && "application/pdf" == content.getString("format")) {
                pdfReference = content.getString("reference")
                // Registering the PDF with size 0 makes it appear in getResourceNames without
                // changing totalSize or maxResourceSize.
                if (pdfReference != null && pdfReference!!.isNotEmpty()
                        && !resourceSizes.containsKey(pdfReference!!)) {
                    resourceSizes[pdfReference!!] = 0L
                }
            }
        }
        spread = attrs.has("SpreadPageName") && attrs.getString("SpreadPageName").isNotEmpty()
        span = attrs.optString("Span")
        // getLong and getString throw JSONException when these attributes are missing, so they are
        // required.
        objectWidth = attrs.getLong("ObjectWidth")
        objectHeight = attrs.getLong("ObjectHeight")
        layoutDesk = attrs.getString("LayoutDeskCont")
        pageGroup = if (attrs.has("PageGroup")) attrs.getString("PageGroup") else ""
        sectionName = attrs.getString("SectionName")
        name = if (attrs.has("Name") && attrs["Name"] != null) attrs.getString("Name") else ""
        // optString gives "" for a missing Span; turning that into null makes isSinglePage false.
        if (span != null && span!!.isEmpty()) span = null
        // Floating-point division: 800 / 600 gives about 1.333, and an ObjectHeight of 0 yields
        // Infinity or NaN instead of throwing.
        aspectRatio = objectWidth.toDouble() / objectHeight
        // Falls back to "Name" when "PageNameCont" is missing or empty
        pageName = (if (attrs.has("PageNameCont")) attrs.getString("PageNameCont") else "")
                .ifEmpty { attrs.getString("Name") }
        if (attrs.has("Page")) pageLabel = attrs.getString("Page")
        if (attrs.has("LastRev") && !attrs.isNull("LastRev")) {
            lastRev = attrs.getString("LastRev")
        }
    }

    /**
     * Returns true if any key passes hasExtension("pdf"); once a match is found, later keys are
     * still iterated but no longer checked.
     */
    fun hasPdfEntry(json: JSONObject): Boolean {
        var found = false
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (!found) {
                found = key.hasExtension("pdf")
            }
        }
        return found
    }

    /**
     * Case-insensitive, so "Single" also matches; a null span gives false.
     */
    fun isSinglePage(): Boolean = "single".equals(span, ignoreCase = true)

    fun isDoublePage(): Boolean = spread

    fun addArticle(article: Article) {
        articles.add(article)
    }

    fun addClickableAd(clickableAd: ArticleLink) {
        clickableAds.add(clickableAd)
    }
}
