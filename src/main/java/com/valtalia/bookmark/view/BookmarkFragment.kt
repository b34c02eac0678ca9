/*
 * Shows the bookmark list and its edit menu. The view model's bookmark flow is collected while the
 * view exists and handed, along with the adapter, to BookmarkFragmentCollector. The edit item
 * switches the view model between VIEW and SELECT. In SELECT, taps toggle rows in the view model's
 * selectedBookmarks, and the next edit tap deletes those bookmarks and returns to VIEW. In VIEW, a
 * tap passes the bookmark to the host activity when that activity is a BookmarkView.
 */
package com.valtalia.bookmark.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import bindings.FragmentBookmarkBinding
import com.valtalia.bookmark.BookmarkSelectionType
import com.valtalia.bookmark.MenuIds
import com.valtalia.bookmark.R
import com.valtalia.bookmark.data.BookmarkItem
import com.valtalia.bookmark.repo.BookmarkRepository
import com.valtalia.bookmark.viewmodels.BookmarkViewModel
import com.valtalia.bookmark.viewmodels.BookmarkViewModelFactory
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The reader's bookmark tab: the saved bookmarks under their publication's name; tapping one opens
 * it through the reader.
 */
class BookmarkFragment : Fragment(), BookmarkSelectionListener {
    lateinit var binding: FragmentBookmarkBinding
    var menuItem: MenuItem? = null
    private val adapter = BookmarkAdapter(this)
    /**
     * The factory needs requireContext, so the view model is created lazily on first access, after
     * the fragment is attached.
     */
    private val viewModel: BookmarkViewModel by viewModels {
        BookmarkViewModelFactory(BookmarkRepository(requireContext()), requireActivity().application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(MenuIds.bookmark_menu, menu)
        // Hidden until the list shows bookmarks (BookmarkFragmentCollector).
        menuItem = menu.findItem(R.id.bookmark_edit)?.apply { isVisible = ::binding.isInitialized && binding.bookmarkRecyclerView.visibility == View.VISIBLE }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBookmarkBinding.inflate(inflater, container, false)
        binding.bookmarkRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.bookmarkRecyclerView.adapter = adapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is tied to the view's lifecycle, so it stops when the view is destroyed
            // and starts again with a new view; the map hands the collector a mutable copy of each
            // list.
            viewModel.bookmarks.map { it.toMutableList() }.collect(BookmarkFragmentCollector(this@BookmarkFragment, adapter))
        }
    }

    /** The edit item checks rows for deletion; tapped again it deletes the checked bookmarks. */
    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.bookmark_edit) return super.onOptionsItemSelected(item)
        // selecting is true when the menu leaves VIEW; the delete happens only on the tap that
        // leaves SELECT, before the mode switches back.
        val selecting = viewModel.selectionType == BookmarkSelectionType.VIEW
        if (!selecting) viewModel.deleteSelectedBookmark()
        viewModel.selectionType = if (selecting) BookmarkSelectionType.SELECT else BookmarkSelectionType.VIEW
        item.setTitle(if (selecting) R.string.text_delete else R.string.bookmark_menu_edit)
        // Only rows that carry a bookmark and are neither header nor footer become checkable, and
        // every row's check is cleared on both switches.
        adapter.currentList.forEach { it.isSelectable = selecting && it.bookmark != null && !it.isHeader && !it.isFooter; it.isSelected = false }
        adapter.notifyDataSetChanged()
        return true
    }

    override fun onBookmarkSelected(item: BookmarkItem, position: Int) {
        if (viewModel.selectionType == BookmarkSelectionType.SELECT) {
            item.isSelected = !item.isSelected
            // Selections are keyed by bookmark id, so tapping the same row twice removes its
            // entry.
            item.bookmark?.let { if (item.isSelected) viewModel.selectedBookmarks[it.id] = item else viewModel.selectedBookmarks.remove(it.id) }
            adapter.notifyItemChanged(position)
            return
        }
        // A host activity that is not a BookmarkView ignores the tap.
        item.bookmark?.let { (activity as? BookmarkView)?.setPageList(it) }
    }
}
