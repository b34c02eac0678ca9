/*
 * Holds the bookmark list for the UI as a StateFlow fed by the repository's flow, plus a map of
 * selected items for bulk deletion. Construction swaps in a repository built from the application
 * context and starts loading. Inserts and deletes each launch a coroutine on viewModelScope, so
 * they return before the repository finishes.
 */
package com.valtalia.bookmark.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.valtalia.bookmark.BookmarkSelectionType
import com.valtalia.bookmark.repo.BookmarkRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import com.valtalia.bookmark.data.Bookmark
import com.valtalia.bookmark.data.BookmarkItem
import java.util.HashMap

class BookmarkViewModel(application: Application, mBookmarkRepository: BookmarkRepository) :
    AndroidViewModel(
        application
    ) {
    /**
     * Init overwrites this, so after construction it holds the repository built from the
     * application context, not the constructor argument.
     */
    var repository : BookmarkRepository = mBookmarkRepository
    val mutableBookmarks = MutableStateFlow<List<BookmarkItem>>(emptyList())
    val bookmarks: StateFlow<List<BookmarkItem>> = mutableBookmarks

    var selectionType : BookmarkSelectionType = BookmarkSelectionType.VIEW;
    val selectedBookmarks = HashMap<String,BookmarkItem>()

    var loaded = false;

    init {
        // The injected repository is replaced by one bound to the application context
        repository = BookmarkRepository(application.applicationContext)
        // Property initializers run before init, so mutableBookmarks already exists when loading
        // starts.
        loadAllBookmarks()
    }

    fun deleteBookmark(data: Bookmark) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteBookmark(data)
        }
    }

    fun deleteSelectedBookmark() {
        viewModelScope.launch {
            // The list is taken before the clear, so the delete gets a snapshot; a selected item
            // with a null bookmark throws here.
            val selectedBMarksToDelete = selectedBookmarks.map {
                it.value.bookmark!!
            }
            selectedBookmarks.clear()
            repository.deleteMultipleBookmark(selectedBMarksToDelete)
        }
    }

    fun countVisible(): Int {
        var result = 0;
        bookmarks.value.forEach {
            // Hidden or removed items add nothing: five items with one hidden and one removed
            // count 3.
            result += if (it.isHidden || it.isRemoved) 0 else 1
        }

        return result;
    }

    fun insertBookmark(data: Bookmark) {
        viewModelScope.launch {
            repository.saveBookmark(data)
        }
    }

    fun loadAllBookmarks() {
        viewModelScope.launch(Dispatchers.Main) {
            repository.getNewBookmarkListOrderByPublicationName()
            repository.flow.collect {
                // Each list from the repository flow replaces the whole value; StateFlow skips a
                // list equal to the current one.
                mutableBookmarks.emit(it)
            }
        }
    }
}
