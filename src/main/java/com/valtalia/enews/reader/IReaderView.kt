package com.valtalia.enews.reader

/** What the reader's pages and widgets ask of the reader screen. */
interface IReaderView {
    fun openArticle(pSkipSetCurrentPage: Boolean, pHasArticleId: Boolean)

    fun isThumbnailBarVisible(): Boolean

    fun toggleScrubber()

    fun launchWidget(widgetId: String)

    fun restoreFullScreenButton()

    fun onIssueLoaded()

    fun onReaderReady()
}
