package pages

import android.content.Context

/** The screen hosting the page views: page navigation calls back into it. */
interface PageHost {
    fun getContext(): Context?

    /** A thumbnail or the scrubber picked the page at [thumbnailIndex]. */
    fun onScrubberPageSelected(thumbnailIndex: Int)

    fun isLandscapePageAvailable(landscapePageIndex: Int): Boolean

    fun goToPageById(pageId: String)

    /** The thumbnail of the page at [pageIndex] was tapped. */
    fun onThumbnailClicked(pageIndex: Int) = onScrubberPageSelected(pageIndex)

    /** A thumbnail's image was loaded again. */
    fun onThumbnailUpdated() {}
}
