/*
 * Models one article of an issue, built either from its JSON description or as an id-only
 * placeholder. The JSON constructor fills fields in a fixed order: attributes, then resources,
 * then content and children. This lets the revision, text file and local directory be known before
 * resource revisions, images, the graphic and the online URL are derived from them. Box and
 * contour coordinates are turned into fractions of the linked page, so `page` must be set before
 * `getRect` or `updateContours` is called. Download state, HTML loading and graphic validity are
 * checked against files found through `AppStorage`.
 */
package app.article

import android.graphics.PointF
import android.graphics.RectF

import com.valtalia.enews.util.AppStorage
import com.valtalia.enews.util.FileUtils
import com.valtalia.enews.util.BlankStringKt.isBlank
import com.newrelic.agent.android.instrumentation.LogInstrumentation

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup

class Article {
    var articleUrl: String? = null

    var tableInArticle = false
    /**
     * Box position and size in the page's own units; `getRect` and `getPageNumber` compare them
     * with the page's size.
     */
    var objectX: Long = 0
    var objectY: Long = 0
    var objectWidth: Long = 0
    var objectHeight: Long = 0

    var graphic: PageThumbnail? = null

    var sectionLabel: String? = null

    var index = 0
    var issueId: String? = null
    var name: String? = null
    var positionIndex = 0
    /** The run of same-section articles this article is in (CCIArticleJsonModel). */
    var groupPos = -1

    var page: CatalogPage? = null

    var jumpTo: String? = null
    var jumpOriginId: String? = null
    var section: Section? = null

    /**
     * Resource file name mapped to its size, filled once per key by `parseResources`.
     */
    val resourceSizes: MutableMap<String, Long> = HashMap()

    /**
     * Sum and largest of the sizes in `resourceSizes`, so a key seen again adds to neither.
     */
    var totalSize: Long = 0
    var maxSize: Long = 0


    var textFile: String? = null
    var textPath: String? = null

    var headline: String? = null

    var byline = ""

    var subHead: String? = null

    var articleHeader: String? = null

    var contextualRef: String? = null

    /**
     * Built by `parseAttributes` as "PageNameCont/Name", with an empty part for a missing
     * attribute; for example, with only Name "N" it is "/N".
     */
    var pageKey: String? = null

    var headerFile: String? = null
    var bodyFile: String? = null

    var htmlContent: String? = null
    var plainText: String? = null
    var teaser = ""


    var onlineUrl = ""

    var baseUrl: String? = null

    val images: MutableList<Article2> = ArrayList()

    /**
     * Each inner list is one polygon whose points are fractions of the page width and height.
     */
    private var contours = mutableListOf<List<PointF>>()

    var cutoutSuffix = "_cutout.pdf"
    var lastRevision = ""

    /**
     * Revision per resource file, set to the article's revision at first and then replaced by an
     * image's own revision in `addImage`.
     */
    val revisionByFile = HashMap<String, String>()
    var placeholder: Boolean = false

    var articleId: String

    /**
     * Prefix joined directly to relative references to form local paths, with no separator added
     * in between.
     */
    private var opsDir: String? = null

    /**
     * The calls run in this order because `parseResources` copies `lastRevision` from
     * `parseAttributes`, and `buildUrl` needs both that revision and the `textFile` set by
     * `parseContent`. If "/OPS/" is absent from `jsonUrl`, `substringBefore` returns the whole URL
     * as the base.
     */
    constructor(json: JSONObject, opsDirPath: String, jsonUrl: String) {
        opsDir = opsDirPath
        placeholder = false
        articleId = json.getString("id")
        baseUrl = jsonUrl.substringBefore("/OPS/")
        if (json.has("articleHeader"))
            articleHeader = json.getString("articleHeader")
        parseAttributes(json)
        parseResources(json)
        parseContent(json)
        buildUrl()
    }

    /**
     * A placeholder carries only its id; every other field keeps its default.
     */
    constructor(id: String) {
        placeholder = true
        articleId = id
    }

    /**
     * Returns the box as fractions of the page, so it needs `page` to be set. For example, objectX
     * 100 and objectWidth 200 on a page 1000 wide give left 0.1 and right 0.3.
     */
    fun getRect(): RectF {
        val left = (objectX.toFloat() / page!!.objectWidth).toFloat()
        val top = (objectY.toFloat() / page!!.objectHeight).toFloat()
        val right = ((objectX + objectWidth).toFloat() / page!!.objectWidth).toFloat()
        val bottom = ((objectY + objectHeight).toFloat() / page!!.objectHeight).toFloat()

        return RectF(left, top, right, bottom)
    }

    fun hasTextFile(): Boolean {
        val exists = AppStorage.getInstance().getAppFile(textPath).exists()
        return exists
    }

    /**
     * An image whose own file is missing makes this false only when it has no caption or its
     * caption file is also missing; if every image passes, the result is whether the text file
     * exists.
     */
    val isDownloaded: Boolean
        get() {
            for (articleImage in images) {
                if (articleImage.hasResource()
                    && !AppStorage.getInstance().getAppFile(articleImage.imageFullPath).exists()
                ) {
                    if (!articleImage.hasCaption() || !AppStorage.getInstance()
                            .getAppFile(articleImage.captionPath).exists()
                    ) {
                        return false
                    }
                }
            }
            return hasTextFile()
        }

    /** Gives the graphic its file as source, so loading it reads the file. */
    fun updateGraphic() {
        graphic?.setSource(graphic?.fileName)
    }

    /**
     * True only when the graphic has a non-empty file name, is flagged, the article text file
     * exists, and either a bitmap is loaded or a non-empty thumbnail path is set.
     */
    fun hasValidGraphic(): Boolean {
        var valid = false
        if (graphic == null || graphic!!.fileName == null || graphic!!.fileName!!.length == 0) {
            return valid
        }
        if (!graphic!!.isFlagged || !AppStorage.getInstance().getAppFile(textPath).exists()) {
            return valid
        }
        if (graphic!!.bitmap == null && (graphic!!.thumbnailPath == null || graphic!!.thumbnailPath!!.length == 0)) {
            return valid
        }

        return true
    }


    /**
     * Because the contours are fractions of the page, their summed areas are a fraction of the
     * page too. For example, one quarter-page polygon gives 0.25 and so returns "25".
     */
    fun getCoveragePercent(): String {

        if (contours.isEmpty()) {
            return "0"
        }
        var surface = 0.0

        for (contour in contours) {
            surface += computeArea(contour)
        }

        return String.format("%.0f", surface * 100)
    }

    fun parseAttributes(json: JSONObject) {
        if (!json.has("attributes")) {
            return
        }

        val local = json.getJSONObject("attributes")
        if (local.has("LastRev")) {
            lastRevision = local.getString("LastRev")
        }

        if (local.has("Headline")) {
            headline = local.getString("Headline")
        }

        // TeaserText is read after Headline, so when both are present the headline is replaced by
        // the teaser.
        if (local.has("TeaserText")) {
            teaser = local.getString("TeaserText")
            headline = local.getString("TeaserText")
        }

        if (local.has("SubHead")) {
            subHead = local.getString("SubHead")
        }

        if (local.has("JumpTo")) {
            jumpTo = local.getString("JumpTo")
        }

        if (local.has("JumpOriginArticleId")) {
            jumpOriginId = local.getString("JumpOriginArticleId")
        }

        if (local.has("OnlineURL")) {
            onlineUrl = local.getString("OnlineURL")
        }

        if (local.has("Byline")) {
            byline = local.getString("Byline")
        }

        if (local.has("Name")) {
            name = local.getString("Name")
        }

        if (local.has("TableInArticle")) {
            // Only the exact string "1" means true; any other value sets the flag to false.
            tableInArticle = "1" == local.getString("TableInArticle")
        }

        if (local.has("ObjectXPos")) {
            objectX = local.getLong("ObjectXPos")
        }

        if (local.has("ObjectYPos")) {
            objectY = local.getLong("ObjectYPos")
        }

        if (local.has("ObjectWidth")) {
            objectWidth = local.getLong("ObjectWidth")
        }

        if (local.has("ObjectHeight")) {
            objectHeight = local.getLong("ObjectHeight")
        }

        val key = String.format(
            "%s/%s",
            if (local.has("PageNameCont")) local.getString("PageNameCont") else "",
            if (local.has("Name")) local.getString("Name") else ""
        )

        pageKey = key
    }


    fun parseContent(json: JSONObject) {
        if (!json.has("content")) {
            return
        }

        val content = json.getJSONArray("content")
        // If several entries are of kind "Text", the last one sets the text file and path.
        for (i in 0 until content.length()) {
            val kid = content.getJSONObject(i)

            if (kid.getString("kind") == "Text") {
                textFile = kid.getString("reference")
                textPath = opsDir + textFile
            }
            if (kid.has("type") && kid.getString("type") != null && kid.getString("type").length != 0) {
                if (kid.getString("type") == "Contextual") {
                    contextualRef = kid.getString("reference")
                }
            }
        }

        // Once "content" exists, "children" must also exist, because `getJSONArray` throws when it
        // is absent.
        val children = json.getJSONArray("children")
        for (i in 0 until children.length()) {
            val child = children.getJSONObject(i)
            parseChild(child)
        }
    }

    /**
     * This replaces every earlier contour; `page` must already be set because the coordinates are
     * divided by its size.
     */
    fun updateContours(jsonObject: JSONObject) {
        contours = readContours(jsonObject)
    }

    fun parseResources(json: JSONObject) {
        if (json.has("resources")) {
            val jsonObject = json.getJSONObject("resources")
            val iterator: Iterator<String> = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next() as String

                if (key.endsWith("_header.html")) {
                    headerFile = key
                } else if (key.endsWith("_body.html")) {
                    bodyFile = key
                }
                val value = jsonObject.getString(key)
                // Each value must be a numeric string, since `toLong` throws on anything else.
                val intValue = value.toLong()
                // Skipping known keys keeps `totalSize` and `maxSize` from counting the same file
                // twice when resources are parsed again.
                if (!resourceSizes.containsKey(key)) {
                    resourceSizes[key] = intValue
                    this.totalSize += intValue.toLong()
                    maxSize = Math.max(maxSize, intValue.toLong())
                }
            }
            // Every resource starts with the article-level revision. This works only because
            // `parseAttributes` has already run.
            for (entry in resourceNames) {
                revisionByFile.put(entry, lastRevision)
            }
        }
    }

    fun addImage(pCCIArticleImageModel: Article2) {
        images.add(pCCIArticleImageModel)
        var resName = pCCIArticleImageModel.getResource()
        if (resName != null) {
            // The image's revision replaces whatever was stored for that file, including the
            // article-level value from `parseResources`.
            val put = revisionByFile.put(resName, pCCIArticleImageModel.lastRev)
        }
    }

    fun parseChild(json: JSONObject) {
        // A JSON error while reading the kind of this one child is logged, so the remaining
        // children are still parsed.
        try {
            if (json.has("kind") && json.getString("kind") == "Photo" || json.getString("kind") == "Graphics") {
                parseImage(json)
                return
            } else if (json.has("kind") && (json.getString("kind") == "Widget" || json.getString("kind") == "PhotoGallery")) {
                parseGraphic(json)
                return
            }

        } catch (jSONException: JSONException) {
            LogInstrumentation.e("Article.kt ", "failed to parse children with json" + json, jSONException)
        }
    }

    fun parseImage(json: JSONObject) {
        val image = Article2(json, opsDir)
        // Images without a resource are discarded, so `images` and `isDownloaded` see only images
        // that have a file.
        if (image.hasResource()) {
            addImage(image)
        }
    }

    /**
     * Requires an "attributes" object, because `getJSONObject` throws without one. Each Widget or
     * PhotoGallery child replaces the previous graphic, so the last one wins.
     */
    fun parseGraphic(json: JSONObject) {
        val graphic = PageThumbnail()
        graphic.setBasePath(opsDir)
        val jsonAttr = json.getJSONObject("attributes")

        if (json.has("resource")) {
            graphic.setFileName(json.getString("resource"))
        }

        if (jsonAttr.has("ObjectHeight")) {
            graphic.setObjectHeight(jsonAttr.getString("ObjectHeight"))
        }

        if (jsonAttr.has("ObjectWidth")) {
            graphic.setObjectWidth(jsonAttr.getString("ObjectWidth"))
        }

        if (json.has("FirstElement")) {
            val el = json.getJSONObject("FirstElement")
            if (el.has("resource")) {
                graphic.setSource(el.getString("resource"))
            }
        }
        this.graphic = graphic
    }

    // Shoelace formula, summed over vectors taken from the first point of the path.
    private fun computeArea(path: List<PointF>): Double {

        var first = true
        var startX = 0f
        var startY = 0f
        var area = 0.0
        var dx = 0.0
        var dy = 0.0
        var prevDx = 0.0
        var prevDy = 0.0

        for (point in path) {
            if (first) {
                first = false
                startX = point.x
                startY = point.y
                continue
            }
            dx = point.x.toDouble() - startX
            dy = point.y.toDouble() - startY

            area += prevDy * dx - prevDx * dy

            prevDx = dx
            prevDy = dy
        }

        return area / (if (area < 0) -2 else 2)
    }


    /**
     * On a spread, a box that starts past the middle of the page belongs to the right-hand page,
     * so index+1 is used. For example, with width 2000 and objectX 1200 the result is index+1.
     * Without a page the result is 0.
     */
    fun getPageNumber(): Int {

        return page?.let {
            if (it.spread && objectX > it.objectWidth / 2) it.index + 1 else it.index
        } ?: 0

    }

    /**
     * The URL is built only when the base URL, text file and revision are all non-empty. For
     * example, "B", "t.html" and "7" give "B/OPS/t.html?rev=7".
     */
    fun buildUrl() {
        if (baseUrl == null || baseUrl!!.length <= 0) {
            return
        }
        if (textFile == null || textFile!!.length <= 0) {
            return
        }
        if (lastRevision.length == 0) {
            return
        }
        articleUrl = baseUrl + "/OPS/" + textFile + "?rev=" + lastRevision
    }

    /**
     * Returns true only for the call that actually reads non-empty HTML. It returns false if
     * content is already loaded, the path is blank or the file is missing. Plain text is taken
     * from the body once and kept if already set.
     */
    fun loadHtml(): Boolean {

        if (isBlank(textPath) || !isBlank(htmlContent)) {
            return false
        }

        if (!AppStorage.getInstance().getAppFile(textPath).exists()) {
            return false
        }

        htmlContent = FileUtils.readAppFile(textPath)
        if (!isBlank(htmlContent)) {
            if (null == plainText || plainText!!.length == 0) {
                val document = Jsoup.parse(htmlContent!!)
                plainText = document.body().text()
            }
            return true
        }
        LogInstrumentation.e("Article.kt", "No html data found in:" + textPath)
        return false
    }

    /**
     * Requires `graphic` to be set, and uses the graphic's file name under the local directory as
     * the caption path.
     */
    fun resolveGraphicPath() {
        val graphic = graphic!!
        val fileName = graphic.fileName
        graphic.setCaptionPath(opsDir + fileName)
    }

    // Contour coordinates are normalized against the page size.
    private fun readContours(json: JSONObject): MutableList<List<PointF>> {
        val jsonContours: JSONArray? = if (json.has("Contours")) {
            json.getJSONArray("Contours")
        } else {
            null
        }
        var result = mutableListOf<List<PointF>>()
        if (jsonContours != null) {
            for (i in 0 until jsonContours.length()) {
                val contour = jsonContours.getString(i)
                val parts = contour.split(",")
                var coords = mutableListOf<PointF>()
                var j = 0;
                while (j < parts.size) {
                    val x = parts[j].toFloatOrNull()
                    val y = parts[j + 1].toFloatOrNull()
                    if (x != null && y != null) {
                        coords.add(PointF(x / page!!.objectWidth, y / page!!.objectHeight))
                    }
                    j += 2
                }
                result.add(coords)
            }
        } else {
            result.add(readContour(json))
        }

        return result
    }

    private fun readContour(json: JSONObject): List<PointF> {
        val contour = json.get("Contour") as? String
        if (contour == null || contour.length == 0) {
            return emptyList()
        }

        val parts = contour.split(",")
        // A contour that starts with the pair "0","0" is treated as having no shape and returns an
        // empty list.
        if (parts[0] == "0" && parts[1] == "0") {
            return emptyList()
        }

        var result = mutableListOf<PointF>()
        var i = 0;
        while (i < parts.size) {
            val x = parts[i].toFloatOrNull()
            val y = parts[i + 1].toFloatOrNull()


            if (x != null && y != null) {
                result.add(PointF(x / page!!.objectWidth, y / page!!.objectHeight))
            }
            i += 2
        }

        return result
    }

    /**
     * This is the live key set of `resourceSizes`, so it reflects later additions.
     */
    val resourceNames: Set<String>
        get() = resourceSizes.keys
}
