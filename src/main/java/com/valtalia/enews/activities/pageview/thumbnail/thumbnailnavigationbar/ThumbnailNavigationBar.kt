/*
 * Shows one thumbnail per issue page in a horizontal pager, and keeps the thumbnail of the page
 * shown selected. The thumbnails SparseArray is handed to the adapter and read by page index.
 * scrollHorizontal either selects a thumbnail now or marks it pending with the adapter, and
 * onPageInstantiated moves the selection. Taps and scrubber picks are passed straight to the host.
 */
package com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.article.CatalogPage
import app.article.Issue2
import app.article.PageList
import app.pager.PageData
import app.reader.SlidingPanelController
import pages.PageHost
import pages.PageView2
import thumbnail.PageCallback
import thumbnail.ThumbnailAdapter
import thumbnail.ThumbnailView

/**
 * The reader's thumbnail bar for page-based issues: a pager of the library's page thumbnails
 * (thumbnail.ThumbnailAdapter), as high as the controller's collapsed panel; the thumbnail of the
 * page shown is selected, and tapping one opens its page through the host.
 */
@SuppressLint("ViewConstructor")
class ThumbnailNavigationBar(
    private val issue: Issue2,
    private val host: PageHost,
    private val controller: SlidingPanelController?,
) : ViewPager(host.getContext()!!), PageView2, PageCallback {

    private val thumbnails = SparseArray<ThumbnailView>()
    /**
     * The controller must be non-null; a null one throws at construction here.
     */
    private val barHeight = controller!!.peekHeight
    private var selected: ThumbnailView? = null

    init {
        // Copies the issue's pages, in order, into a new PageList for the adapter.
        val pages = PageList().apply { issue.pages.forEach { addPage(it) } }
        adapter = ThumbnailAdapter(pages, issue.currentIndex, this, thumbnails, barHeight, controller)
        scrollHorizontal(issue.currentIndex)
    }

    /**
     * Forces the bar's height to the panel's collapsed height, whatever the parent asks.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY))

    override fun update(page: CatalogPage?, size: PageData, animated: Boolean) {
        // A null page leaves the bar where it is.
        page?.let { scrollHorizontal(it.index) }
    }

    override fun destroy() {
        for (i in 0 until thumbnails.size()) thumbnails.valueAt(i).release()
        removeAllViews()
    }

    override fun onPanelPosition(position: Float) {
        // The bar fades with the panel position: 0 makes it transparent.
        alpha = position
    }

    /** Turns to the thumbnail of page [index] and selects it, once it is instantiated. */
    override fun scrollHorizontal(index: Int) {
        currentItem = index
        // If the thumbnail already exists, it is selected now; otherwise the index is given to the
        // adapter as pending.
        if (thumbnails[index] != null) onPageInstantiated(index) else (adapter as ThumbnailAdapter).setPendingPage(index)
    }

    /**
     * Falls back to the first child when the current thumbnail does not exist yet.
     */
    override fun getFocusTarget(): View? = thumbnails[currentItem]?.pageImage ?: getChildAt(0)

    override fun onPageInstantiated(position: Int) {
        selected?.onDeselected()
        // The previous thumbnail is deselected first. A position with no thumbnail leaves nothing
        // selected.
        selected = thumbnails[position]?.also { it.onSelected() }
    }

    override fun onScrubberPageSelected(thumbnailIndex: Int) = host.onScrubberPageSelected(thumbnailIndex)

    override fun isLandscapePageAvailable(landscapePageIndex: Int) = host.isLandscapePageAvailable(landscapePageIndex)

    override fun goToPageById(pageId: String) = host.goToPageById(pageId)

    override fun onThumbnailClicked(pageIndex: Int) = host.onThumbnailClicked(pageIndex)

    override fun onThumbnailUpdated() = host.onThumbnailUpdated()
}
