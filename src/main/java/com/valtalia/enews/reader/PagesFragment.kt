package com.valtalia.enews.reader

import androidx.fragment.app.Fragment

/**
 * The reader's pages tab. The reader switches the page-change listener off while it jumps to a
 * page chosen on the scrubber, so the jump is not reported as a page the user turned to.
 */
abstract class PagesFragment : Fragment() {
    fun logTag(): String = PagesFragment::class.java.simpleName

    var pageChangeListenerEnabled = true
        private set

    /** The page index the reader is jumping to; -1 when no jump is under way. */
    var pendingJump = -1
        private set

    fun setPageChangeListenerEnabled(enabled: Boolean) {
        pageChangeListenerEnabled = enabled
    }

    /** Readies the pager for a jump: the next page selected is the jump's target. */
    fun prepareForPageJump() {
        pendingJump = (activity as? ReaderActivity)?.issue?.currentIndex ?: -1
    }

    /** Moves the reader's scrubber to the page now shown. */
    fun updateScrubber() {
        val reader = activity as? ReaderActivity ?: return
        reader.pageView?.scrollHorizontal(reader.issue.currentIndex)
    }
}
