/*
 * Receives each new list of bookmark items and switches the fragment between the list and the
 * empty state. A list with more than one item is submitted to the adapter and the fragment's menu
 * item is shown. A list of zero or one item is treated as empty: the list is hidden and, after 100
 * ms, the empty-state text and icon appear.
 */
package com.valtalia.bookmark.view

import android.view.View
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import com.valtalia.bookmark.data.BookmarkItem

class BookmarkFragmentCollector(private val fragment: BookmarkFragment, private val adapter: BookmarkAdapter) : FlowCollector<MutableList<BookmarkItem>> {
    override suspend fun emit(value: MutableList<BookmarkItem>) {
        if (value.size > 1) {
            fragment.binding.noBookmarksText.visibility = View.GONE
            fragment.binding.noBookmarksIcon.visibility = View.GONE
            fragment.binding.bookmarkRecyclerView.visibility = View.VISIBLE
            fragment.menuItem?.isVisible = true
            adapter.submitList(value)
        } else {
            // INVISIBLE keeps the list's layout space while the empty-state views are waiting to
            // appear.
            fragment.binding.bookmarkRecyclerView.visibility = View.INVISIBLE
            delay(100)
            fragment.binding.noBookmarksText.visibility = View.VISIBLE
            fragment.binding.noBookmarksIcon.visibility = View.VISIBLE
        }
    }
}
