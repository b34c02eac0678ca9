/*
 * Static helpers that build Bookmark records from an issue and a view, and check, fetch, save or
 * delete them through a repository passed on each call. Lookups and createBookmark run on the
 * caller's thread. Save and delete launch on a shared background scope and return at once.
 * createBookmark picks the thumbnail source from the bookmark type, and writes a view capture to
 * disk when an article issue has no thumbnail.
 */
package com.valtalia.enews.activities.archive

import android.graphics.Bitmap
import android.view.View
import app.article.Issue2
import com.valtalia.bookmark.data.BookmarkType
import com.valtalia.bookmark.repo.BookmarkRepository
import com.valtalia.enews.util.DisplayUtilsKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.valtalia.bookmark.data.Bookmark

abstract class BookmarkHelper {

    companion object {

        /**
         * A SupervisorJob keeps one failed save or delete from cancelling the scope and the other
         * launches.
         */
        private val job = SupervisorJob()
        val scope = CoroutineScope(Dispatchers.Default + job)

        @JvmStatic
        fun containsBookmark(repository: BookmarkRepository, id: String): Boolean {
            val existingBookmarks = repository.getBookmarksById(id)

            for (bm in existingBookmarks) {
                // The returned entries are checked again, so the result is true only when one has
                // an articleId exactly equal to id.
                if (bm.articleId == id) return true
            }

            return false

        }

        fun captureBitmap(view: View): Bitmap {
            return DisplayUtilsKt.captureView(view)
        }

        @JvmStatic
        fun deleteBookmark(repository: BookmarkRepository, data: Bookmark) {
            scope.launch(Dispatchers.IO) {
                // Runs on IO and returns before the delete completes.
                repository.deleteBookmark(data)
            }
        }

        @JvmStatic
        fun getBookmark(repository: BookmarkRepository, id: String): Bookmark {
            // Takes the first match and throws IndexOutOfBoundsException when the repository
            // returns none, so it needs at least one existing bookmark for id.
            return repository.getBookmarksById(id)[0]
        }

        fun getIssueId(issue: Issue2): String {
            // Supplies issueId a second time among the Bookmark constructor arguments.
            return issue.issueId
        }

        @JvmStatic
        fun createBookmark(
            view: View,
            issue: Issue2,
            refId: String,
            bookmarkType: BookmarkType
        ): Bookmark {
            // Assigned once in each branch, which lets it stay a val.
            val bookmark: Bookmark

            // Article bookmarks take the issue's thumbnail, or without one a capture of the view
            // saved beside the issue. Other types use the start page's thumbnail.
            if (bookmarkType == BookmarkType.ARTICLE) {
                if (issue.getThumbnail().isNotEmpty()) {
                    bookmark = Bookmark(
                        bookmarkType,
                        issue.issueId,
                        refId,
                        issue.publicationId,
                        issue.getName(),
                        System.currentTimeMillis(),
                        issue.date,
                        "",
                        issue.month,
                        issue.year,
                        issue.volume,
                        getIssueId(issue),
                        issue.getThumbnail()
                    )
                } else {
                    val bitmap = captureBitmap(view)
                    // The capture is named from refId, so refId a7 gives bookmark_a7.png. PNG is
                    // lossless, so the quality 100 has no effect, and use closes the stream even
                    // if compress throws.
                    val file = issue.getFile("bookmark_$refId.png")
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    bookmark = Bookmark(
                        bookmarkType,
                        issue.issueId,
                        refId,
                        issue.publicationId,
                        issue.getName(),
                        System.currentTimeMillis(),
                        issue.date,
                        "",
                        issue.month,
                        issue.year,
                        issue.volume,
                        getIssueId(issue),
                        file.path
                    )
                }
            } else {
                // Reads the start page's thumbnailReference and replaces null with an empty name;
                // this throws if startIndex is outside pages.
                val resourceName: String = issue.pages[issue.startIndex].thumbnailReference ?: ""
                bookmark = Bookmark(
                    bookmarkType,
                    issue.issueId,
                    refId,
                    issue.publicationId,
                    issue.getName(),
                    System.currentTimeMillis(),
                    issue.date,
                    "",
                    issue.month,
                    issue.year,
                    issue.volume,
                    getIssueId(issue),
                    issue.getFile(resourceName).path,
                    pageNumber = issue.findPage(refId)?.pageNumber?.toString()
                )
            }
            return bookmark
        }

        @JvmStatic
        fun saveBookmark(repository: BookmarkRepository, data: Bookmark) {
            scope.launch(Dispatchers.IO) {
                // Like deleteBookmark, this returns before the save finishes, so an immediate
                // containsBookmark may not see the new record.
                repository.saveBookmark(data)
            }
        }
    }
}
