/*
 * Declares the bookmark queries: a lookup by article, a live list of every row, an insert and a
 * delete matched by primary key.
 */
package com.valtalia.bookmark;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.valtalia.bookmark.data.Bookmark;
import java.util.List;
import kotlinx.coroutines.flow.Flow;

/** The bookmarks table: saved newest first. */
@Dao
public interface BookmarkDao {
    @Query("SELECT * FROM bookmarks WHERE articleId = :articleId ORDER BY timestamp DESC")
    List<Bookmark> getBookmarksById(String articleId);

    @Query("SELECT * FROM bookmarks ORDER BY timestamp DESC")
    Flow<List<Bookmark>> getAllFlow();

    /**
     * REPLACE makes a bookmark with the same id, which Bookmark builds from issue, type and
     * article, overwrite the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Bookmark bookmark);

    @Delete
    void delete(Bookmark bookmark);
}
