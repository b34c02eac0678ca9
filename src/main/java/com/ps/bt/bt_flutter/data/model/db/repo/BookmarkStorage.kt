/*
 * Abstracts bookmark access: load every bookmark asynchronously as one list, or clear them all.
 */
package com.ps.bt.bt_flutter.data.model.db.repo

import io.reactivex.Single

interface BookmarkStorage {
    fun loadAllBookMarks(): Single<List<BookmarkItem>>
    fun removeAllBookmarks()
}
