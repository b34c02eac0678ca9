/*
 * Helper functions for bookmark rows: one decodes an image file into a bitmap off the main thread,
 * and the other builds a bookmark's visible label from its type.
 */
package com.valtalia.bookmark.utility

import android.content.Context
import android.graphics.Bitmap
import com.valtalia.bookmark.R
import com.valtalia.bookmark.data.BookmarkType
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.valtalia.bookmark.data.Bookmark

abstract class BookmarkUtility {
    companion object {
        /**
         * Runs the file decode on the IO dispatcher and hands the nullable bitmap back in the
         * caller's context.
         */
        suspend fun getImageBitmapFromFile(path: String): Bitmap? {
            return withContext(Dispatchers.IO) {
                BitmapFactoryInstrumentation.decodeFile(path)
            }
        }

        /**
         * This will return bookmark label value
         */
        fun getBookmarkLabel(bookmark: Bookmark?, context: Context): String {
            // A null bookmark has a null type and gets an empty label; a PAGE bookmark with
            // pageNumber 12 gets the page string, a space, then "12".
            return when (bookmark?.type) {
                BookmarkType.PAGE -> context.getString(R.string.text_page) + " " + bookmark.pageNumber
                BookmarkType.ARTICLE -> bookmark.title ?: ""
                else -> ""
            }
        }
    }
}
