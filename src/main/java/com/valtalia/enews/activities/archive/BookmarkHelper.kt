package com.valtalia.enews.activities.archive

import android.graphics.Bitmap
import android.view.View
import app.article.Issue2
import com.valtalia.bookmark.data.BookmarkType
import com.valtalia.bookmark.repo.BookmarkRepository
import com.valtalia.enews.util.captureView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import bookmarkmodel.Bookmark

abstract class BookmarkHelper {

    companion object {

        /**
         * SupervisorJob keeps one failed save or delete from cancelling the others. This scope
         * lives in the companion and is shared by every caller.
         */
        private val job = SupervisorJob()
        val scope = CoroutineScope(Dispatchers.Default + job)

        @JvmStatic
        fun containsBookmark(repository: BookmarkRepository, id: String): Boolean {
            // Runs on the caller's thread; an empty result yields false.
            val existingBookmarks = repository.getBookmarksById(id)

            for (bm in existingBookmarks) {
                if (bm.id == id) return true
            }

            return false

        }

        fun captureBitmap(view: View): Bitmap {
            return view.captureView()
        }

        @JvmStatic
        fun deleteBookmark(repository: BookmarkRepository, data: Bookmark) {
            // Returns before the repository has deleted anything.
            scope.launch(Dispatchers.IO) {
                repository.deleteBookmark(data)
            }
        }

        @JvmStatic
        fun getBookmark(repository: BookmarkRepository, id: String): Bookmark {
            // Throws IndexOutOfBoundsException when no bookmark has this id; containsBookmark
            // tells whether one exists.
            return repository.getBookmarksById(id)[0]
        }

        fun getIssueId(issue: Issue2): String {
            return "${issue.metadata.id}"
        }

        @JvmStatic
        fun createBookmark(
            view: View,
            issue: Issue2,
            refId: String,
            bookmarkType: BookmarkType
        ): Bookmark {
            val bookmark: Bookmark

            // Article bookmarks take the last field from the resource named by the publication's
            // default key, or leave it empty without one. Other types use the start page's
            // resource.
            if (bookmarkType == BookmarkType.ARTICLE) {
                if (issue.publication.defaultKey != null) {
                    bookmark = Bookmark(
                        bookmarkType,
                        issue.id,
                        refId,
                        issue.publication.id,
                        issue.info.name ?: "",
                        System.currentTimeMillis(),
                        issue.info.date,
                        "",
                        issue.month,
                        issue.year,
                        issue.volume,
                        getIssueId(issue),
                        issue.resource(issue.publication.defaultKey!!).path
                    )
                } else {
                    val bitmap = captureBitmap(view)
                    bookmark = Bookmark(
                        bookmarkType,
                        issue.id,
                        refId,
                        issue.publication.id,
                        issue.info.name ?: "",
                        System.currentTimeMillis(),
                        issue.info.date,
                        "",
                        issue.month,
                        issue.year,
                        issue.volume,
                        getIssueId(issue),
                        ""
                    )
                }
            } else {
                // The start page entry must be a String, otherwise the cast throws
                // ClassCastException.
                val resourceName: String = issue.pages[issue.info.startPage] as String
                bookmark = Bookmark(
                    bookmarkType,
                    issue.id,
                    refId,
                    issue.publication.id,
                    issue.info.name ?: "",
                    System.currentTimeMillis(),
                    issue.info.date,
                    "",
                    issue.month,
                    issue.year,
                    issue.volume,
                    getIssueId(issue),
                    issue.resource(resourceName).path
                )
            }
            return bookmark
        }

        @JvmStatic
        fun saveBookmark(repository: BookmarkRepository, data: Bookmark) {
            // Returns before the save completes, so an immediate containsBookmark may not see it
            // yet.
            scope.launch(Dispatchers.IO) {
                repository.saveBookmark(data)
            }
        }
    }
}
