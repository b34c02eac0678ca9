package com.valtalia.enews.reader

/** What the reader's pages and widgets ask of the reader screen. */
interface IReaderView {
    /** How the article view shows an article: its text page, or the article cut out of the page PDF. */
    enum class ARTICLE_VIEW_TYPE { TEXT, CUTOUT }

    fun openArticle(pSkipSetCurrentPage: Boolean, pHasArticleId: Boolean)

    fun isThumbnailBarVisible(): Boolean

    fun toggleScrubber()

    fun launchWidget(widgetId: String)

    fun restoreFullScreenButton()

    fun onIssueLoaded()

    fun onReaderReady()

    /** A page asked for the menu bar (a tap on a single page). */
    fun showMenuBar()

    /** A page's section link: the section's first page is shown. */
    fun openSection(sectionId: String)
}
