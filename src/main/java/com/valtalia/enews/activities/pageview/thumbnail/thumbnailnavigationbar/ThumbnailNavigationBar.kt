package com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import app.article.CatalogPage
import app.article.Issue2
import app.pager.PageData
import app.reader.SlidingPanelController
import pages.PageHost
import pages.PageView2

/**
 * The reader's thumbnail bar for page-based issues: one thumbnail per page in a horizontal strip;
 * tapping one opens its page through the host.
 */
@SuppressLint("ViewConstructor")
class ThumbnailNavigationBar(
    private val issue: Issue2,
    private val host: PageHost,
    private val controller: SlidingPanelController?,
) : HorizontalScrollView(host.getContext()), PageView2 {

    private val strip = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }

    init {
        addView(strip)
        issue.pages.forEachIndexed { index, page -> strip.addView(thumbnail(page, index)) }
    }

    private fun thumbnail(page: CatalogPage, index: Int): ImageView = ImageView(context).apply {
        page.thumbnailReference?.let { issue.getFile(it) }?.takeIf { it.exists() }?.let { setImageBitmap(BitmapFactory.decodeFile(it.path)) }
        contentDescription = page.pageLabel ?: page.name
        isFocusable = true
        setOnClickListener { host.onScrubberPageSelected(index) }
    }

    override fun update(page: CatalogPage?, size: PageData, animated: Boolean) {
        page?.let { scrollHorizontal(it.index) }
    }

    override fun destroy() = strip.removeAllViews()

    override fun onPanelPosition(position: Float) {
        alpha = position
    }

    override fun scrollHorizontal(index: Int) {
        strip.getChildAt(index)?.let { smoothScrollTo(it.left, 0) }
    }

    override fun getFocusTarget(): View? = strip.getChildAt(issue.currentIndex) ?: strip.getChildAt(0)
}
