package app.article

import com.valtalia.enews.exception.ContentNotFoundException
import com.valtalia.enews.model.CCIArticleJsonModel
import com.valtalia.enews.model.IssueDataState
import com.valtalia.enews.util.AppStorage
import com.valtalia.enews.util.JsonUtils
import org.json.JSONException
import org.json.JSONObject
import settings.view.ViewConfig
import java.io.File

/**
 * One issue of the reader, read from its downloaded "<id>/OPS/cciobjects.json": the issue's
 * title, date and publication, its pages (each listing the ids of its articles), its articles and
 * the shared resource files; the download state lives beside it in "<id>/state.json".
 */
class Issue2 @Throws(JSONException::class) constructor(val issueId: String, val originalUrl: String) : issue.Issue {

    private val json: JSONObject = JsonUtils.readJson(AppStorage.getInstance().getAppFile("$issueId/OPS/cciobjects.json"))

    val viewConfig: ViewConfig = ViewConfig(json.optJSONObject("viewConfig"))

    val state: IssueDataState = IssueDataState(AppStorage.getInstance().getAppPath(issueId))

    val title: String = json.optString("title")
    val date: String = json.optString("date")
    val publicationName: String = json.optString("publicationName")
    val publicationId: String = json.optString("publicationId")
    val language: String = json.optString("language")
    val pageType: String = json.optString("pageType", "html")
    val isDigital: Boolean = json.optBoolean("digital")
    val isSinglePageMode: Boolean = json.optBoolean("singlePageMode")
    val pageWidth: Int = json.optInt("pageWidth")
    val pageHeight: Int = json.optInt("pageHeight")
    val issueNumber: String = json.optString("issueNumber")
    val month: String = json.optString("month")
    val year: String = json.optString("year")
    val volume: String = json.optString("volume")
    val source: String = json.optString("source")
    val interstitialInterval: Int = json.optInt("interstitialInterval", -1)
    val orientation: com.valtalia.enews.model.IssueOrientation = com.valtalia.enews.model.IssueOrientation.of(json.optString("orientation"))
    /** The issue opens in the reader's article view rather than its page view. */
    val isArticleView: Boolean = json.optBoolean("articleView")
    /** The version of the issue's content format: article pages from 8 on take their links from the issue. */
    val formatVersion: Double = json.optDouble("formatVersion", 0.0)

    val pages: MutableList<CatalogPage> = mutableListOf()
    val articles: MutableList<Article> = mutableListOf()
    val pageLists: MutableList<PageList> = mutableListOf()
    val resourceFiles: MutableList<String> = mutableListOf()
    private val excludedPages = mutableSetOf<CatalogPage>()
    private val viewedPages = mutableSetOf<CatalogPage>()
    private val widgets = HashMap<String, PageItem>()

    /** The interstitial page shown between spans, when one is set; none until then. */
    var interstitial: CatalogPage? = null

    var startIndex = 0
    var currentIndex = 0
        private set

    init {
        val opsDir = "$issueId/OPS/"
        val byId = HashMap<String, Article>()
        val sections = HashMap<String, Section>()
        val articleArray = json.optJSONArray("articles")
        for (i in 0 until (articleArray?.length() ?: 0)) {
            val article = Article(articleArray!!.getJSONObject(i), opsDir, originalUrl)
            article.issueId = issueId
            article.index = i
            article.positionIndex = i
            articles.add(article)
            byId[article.articleId] = article
        }
        val pageArray = json.optJSONArray("pages")
        for (i in 0 until (pageArray?.length() ?: 0)) {
            val pageJson = pageArray!!.getJSONObject(i)
            val page = CatalogPage(pageJson, i)
            val ids = pageJson.optJSONArray("articles")
            for (a in 0 until (ids?.length() ?: 0)) {
                byId[ids!!.getString(a)]?.let {
                    it.page = page
                    page.addArticle(it)
                    // An article is in the section of the first page it is on.
                    it.section = it.section ?: sections.getOrPut(page.sectionName) { Section().apply { label = page.sectionName; order = sections.size } }
                }
            }
            val items = pageJson.optJSONArray("items")
            for (w in 0 until (items?.length() ?: 0)) {
                val item = PageItem(items!!.getJSONObject(w), page, null)
                widgets[item.itemId] = item
            }
            if (pageJson.optBoolean("excluded")) excludedPages.add(page)
            pages.add(page)
            pageLists.add(PageList().apply { addPage(page) })
        }
        json.optJSONObject("resources")?.keys()?.forEach { resourceFiles.add(it) }
        articles.forEach { it.section?.addArticle(it) }
    }

    /** The issue's articles grouped into runs of the same section. */
    val cciArticleJsonModel: CCIArticleJsonModel by lazy { CCIArticleJsonModel(articles) }

    /** The articles in runs of the same section label: the article list's tabs. */
    val sectionList: ArticleSections by lazy { ArticleSections(articles) }

    /** The article chosen in the article list; the issue's first article until one is chosen. */
    var selectedArticle: Article? = null
        get() = field ?: articles.firstOrNull()

    private var lastArticle: Article? = null

    /** The article the reader is at: the last one made current, else the selected one. */
    val currentArticle: Article? get() = lastArticle ?: selectedArticle

    /** The sections of the issue's articles, in article order. */
    fun getSections(): List<Section> = articles.mapNotNull { it.section }.distinct()

    /** The text file of the article at each position of the article pager. */
    fun getPagePaths(): List<String?> = articles.map { it.textFile }

    /** The article at this position has all its files on disk. */
    fun isPageReady(position: Int): Boolean = articles.getOrNull(position)?.isDownloaded == true

    /** The name an article's views are tracked under: the issue's title and the article's headline. */
    fun getAnalyticsTitle(article: Article): String = "$title ${article.headline ?: article.articleId}".trim()

    fun getName(): String = publicationName

    val issueName: String get() = title

    val issueDate: String get() = date

    val issueTitle: String get() = title

    val publicationTitle: String get() = publicationName

    /** The issue's size in bytes: the files its pages list. */
    val issueSize: String get() = pages.sumOf { it.totalSize }.toString()

    fun getPublicationDate(): String = date

    /** The title shared content carries: publication and date. */
    fun getShareTitle(): String = "$publicationName $date".trim()

    /** The first page's thumbnail in app storage, or "" when it has none. */
    fun getThumbnail(): String =
        pages.firstOrNull()?.thumbnailReference?.let { AppStorage.getInstance().getAppPath("$issueId/OPS/$it") } ?: ""

    fun getThumbnailAspectRatio(): Double = pages.firstOrNull()?.aspectRatio ?: 0.0

    fun getFile(name: String?): File = AppStorage.getInstance().getAppFile("$issueId/OPS/$name")

    /** A page is loaded when every file it lists is on disk. */
    fun isPageLoaded(index: Int): Boolean =
        index in pages.indices && pages[index].getResourceNames().all { getFile(it).exists() }

    fun isExcluded(page: CatalogPage): Boolean = page in excludedPages

    fun getDownloadablePages(): List<CatalogPage> = pages.filter { !isExcluded(it) }

    fun getCurrentPage(): CatalogPage? = pages.getOrNull(currentIndex)

    /** The issue's pages are PDF pages (shown with the scrubber) rather than page images. */
    fun isPdfBased(): Boolean = pages.any { it.isPdfBased }

    fun isPageAvailable(page: CatalogPage): Boolean = isPageLoaded(page.index)

    fun isPageViewed(page: CatalogPage): Boolean = page in viewedPages

    fun markPageViewed(page: CatalogPage) {
        viewedPages.add(page)
    }

    /** The page the reader opens at, kept as the issue's start page. */
    fun setStartPage(index: Int) {
        startIndex = index
        setResumeIndex(index)
    }

    /** Every page of the issue has the size the issue states. */
    fun hasFixedPageSize(): Boolean = pageWidth > 0 && pageHeight > 0

    /** The page the reader opens at: a saved reading position or the requested start page. */
    fun setResumeIndex(index: Int) {
        currentIndex = index
    }

    /** The issue's spreads: each page list is shown as one unit of the reader. */
    fun getSpreadPages(): List<PageList> = pageLists

    fun getSpans(): List<PageList> = pageLists

    fun isSinglePageLayout(): Boolean = isSinglePageMode

    /** A widget (an HTML item placed on a page) by its item id. */
    fun getWidget(widgetId: String): PageItem? = widgets[widgetId]

    fun widgetFile(fileName: String): File = getFile(fileName)

    fun interstitialsEnabled(): Boolean = interstitial != null

    fun hasInterstitialInterval(): Boolean = interstitialInterval > 0

    fun clearInterstitial() {
        interstitial = null
    }

    fun isInterstitialIndex(index: Int): Boolean = interstitial?.index == index

    fun isArticleAvailable(page: CatalogPage): Boolean = isPageAvailable(page)

    fun setViewed(page: CatalogPage) = markPageViewed(page)

    fun findArticle(articleId: String?): Article? = articles.firstOrNull { it.articleId == articleId }

    /** The reader opens at the page that holds the article. */
    fun setCurrentArticle(article: Article) {
        lastArticle = article
        article.page?.let { setResumeIndex(it.index) }
    }

    /** The index of the page with the given page id, or -1 when the issue has none. */
    fun findPageIndex(pageId: String): Int = pages.indexOfFirst { it.pageId == pageId }

    fun setCurrentPage(index: Int) = setResumeIndex(index)

    fun setCurrentPage(page: CatalogPage) = setResumeIndex(page.index)

    fun findPage(pageId: String): CatalogPage? = pages.firstOrNull { it.pageId == pageId }

    /** An article opened from a link counts its page as viewed. */
    fun setArticleOpened(articleId: String) {
        findArticle(articleId)?.page?.let { markPageViewed(it) }
    }

    /** Makes the article at the given position (its id) the current one. */
    @Throws(ContentNotFoundException::class)
    fun selectPosition(position: String) {
        setCurrentArticle(findArticle(position) ?: throw ContentNotFoundException("No article with ID found $position"))
    }

    /** The e-paper's download analytics: the publication, the issue's version and its size in bytes. */
    /** Index of the interstitial page; -1 when the issue has none. */
    fun getInterstitialIndex(): Int = interstitial?.index ?: -1

    /** Pages are laid out top-aligned rather than centred (json "topAligned"). */
    val isTopAligned: Boolean = json.optBoolean("topAligned")

    /** Pages of an embedded layout (pageType "embed") scroll sideways inside their span. */
    val isEmbedLayout: Boolean get() = pageType == "embed"

    fun getAspectRatio(): Float = if (pageHeight > 0) pageWidth.toFloat() / pageHeight else 0f

    fun getMaxObjectWidth(): Long = pages.maxOfOrNull { it.objectWidth } ?: 0L

    fun getMaxObjectHeight(): Long = pages.maxOfOrNull { it.objectHeight } ?: 0L

    // The pages' files by page index: portrait and landscape HTML, preview image.
    fun getPageHtmlReferences(): List<String> = pages.map { it.portraitPage }

    fun getLandscapeHtmlReferences(): List<String> = pages.map { it.landscapePage }

    fun getPreviewReferences(): List<String?> = pages.map { it.previewReference }

    fun hasPageHtml(index: Int): Boolean = pages.getOrNull(index)?.portraitPage?.isNotEmpty() == true

    /** A page shown alone in landscape too (its span is "single"). */
    fun isStandalonePage(index: Int): Boolean = pages[index].isSinglePage()

    /** The spread (landscape pair of pages) holding the page. */
    fun getSpreadIndex(pageIndex: Int): Int = pageLists.indexOfFirst { it.indexOfPageIndex(pageIndex) != -1 }

    /** Each spread's PDF: the one of its first page. */
    fun getSpreadPdfReferences(): List<String?> = pageLists.map { it.getPage(0).pdfReference }

    /** A spread of one double page. */
    fun isFullSpread(spreadIndex: Int): Boolean = pageLists[spreadIndex].let { it.size() == 1 && it.getPage(0).spread }

    /** A spread of one page wider than high. */
    fun isWideSpread(spreadIndex: Int): Boolean = pageLists[spreadIndex].let { it.size() == 1 && it.getPage(0).aspectRatio > 1.0 }

    /** The article a jump link's id leads to (its jump origin), if any. */
    fun getMappedArticleId(articleId: String): String? = articles.firstOrNull { it.jumpOriginId == articleId }?.articleId

    override fun slug(): String = publicationName

    override fun versionNumber(): String? = json.optString("version").ifEmpty { null }

    override fun fileSize(): Long = pages.sumOf { it.totalSize }
}
