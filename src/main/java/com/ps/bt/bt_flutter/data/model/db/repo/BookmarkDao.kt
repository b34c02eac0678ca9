/*
 * Room implements BookmarkStorage on the bookmarks table: loading emits all rows in one Single,
 * newest createdDate first, and removal deletes every row.
 */
package com.ps.bt.bt_flutter.data.model.db.repo

import androidx.room.Dao
import androidx.room.Query
import io.reactivex.Single

@Dao
interface BookmarkDao : BookmarkStorage{
    @Query("SELECT * FROM bookmarks ORDER BY createdDate DESC")
    override fun loadAllBookMarks(): Single<List<BookmarkItem>>

    @Query("DELETE FROM bookmarks")
    override fun removeAllBookmarks()
}
