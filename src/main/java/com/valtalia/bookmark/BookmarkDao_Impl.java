/*
 * Implements the bookmark queries on a RoomDatabase. Writes go through two statement adapters
 * built once in the constructor: the insertion adapter binds all eighteen columns through
 * bindBookmark, and the deletion adapter binds only the id. Both reads share readBookmarks, which
 * turns each cursor row back into a Bookmark. The blocking calls assert they are not inside a
 * suspending transaction and wrap each write in a transaction. getAllFlow instead hands its query
 * to a coroutine flow that reruns whenever the bookmarks table changes.
 */
package com.valtalia.bookmark;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valtalia.bookmark.data.Bookmark;
import com.valtalia.bookmark.data.BookmarkType;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Room implementation of BookmarkDao (written in the form Room generates).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDao_Impl implements BookmarkDao {
  // Every statement, cursor and transaction of this DAO goes through this database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Bookmark> __insertionAdapterOfBookmark;

  private final EntityDeletionOrUpdateAdapter<Bookmark> __deletionAdapterOfBookmark;

  public BookmarkDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The statement is compiled from createQuery and reused for each insert; bind fills its
    // placeholders for each bookmark.
    this.__insertionAdapterOfBookmark = new EntityInsertionAdapter<Bookmark>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // This column order fixes the placeholder indexes bindBookmark uses, with type at 1 and id
        // at 18, so adding or moving a column means changing both together.
        return "INSERT OR REPLACE INTO `bookmarks` (`type`,`issueId`,`articleId`,`publicationId`,`publicationName`,`timestamp`,`issueDate`,`title`,`month`,`year`,`volume`,`issueKey`,`imagePath`,`position`,`pageNumber`,`subtitle`,`issueName`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Bookmark value) {
        bindBookmark(statement, value);
      }
    };
    this.__deletionAdapterOfBookmark = new EntityDeletionOrUpdateAdapter<Bookmark>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `bookmarks` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Bookmark value) {
        // Only the primary key is bound, so a bookmark whose other fields differ from the stored
        // row still deletes that row as long as the id matches.
        statement.bindString(1, value.getId());
      }
    };
  }

  // Non-null columns (type, issueId, timestamp, position, id) are bound directly, and nullable
  // ones go through bindText. The type is stored by enum name, so ARTICLE is stored as "ARTICLE",
  // which readBookmarks turns back with valueOf.
  private static void bindBookmark(SupportSQLiteStatement statement, Bookmark value) {
    statement.bindString(1, value.getType().name());
    statement.bindString(2, value.getIssueId());
    bindText(statement, 3, value.getArticleId());
    bindText(statement, 4, value.getPublicationId());
    bindText(statement, 5, value.getPublicationName());
    statement.bindLong(6, value.getTimestamp());
    bindText(statement, 7, value.getIssueDate());
    bindText(statement, 8, value.getTitle());
    bindText(statement, 9, value.getMonth());
    bindText(statement, 10, value.getYear());
    bindText(statement, 11, value.getVolume());
    bindText(statement, 12, value.getIssueKey());
    bindText(statement, 13, value.getImagePath());
    statement.bindString(14, value.getPosition());
    bindText(statement, 15, value.getPageNumber());
    bindText(statement, 16, value.getSubtitle());
    bindText(statement, 17, value.getIssueName());
    statement.bindString(18, value.getId());
  }

  // A missing value is bound as SQL NULL, so the nullable column stores NULL rather than text.
  private static void bindText(SupportSQLiteStatement statement, int index, String text) {
    if (text == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, text);
    }
  }

  // The list is sized to the cursor's row count and filled in cursor order, so the query's ORDER
  // BY carries through. Columns are looked up by name, so the column order of SELECT * does not
  // matter. Nullable columns are checked with isNull and give null. A type name that is not a
  // BookmarkType constant makes valueOf throw.
  private static List<Bookmark> readBookmarks(Cursor c) {
    final List<Bookmark> _result = new ArrayList<Bookmark>(c.getCount());
    while (c.moveToNext()) {
      _result.add(new Bookmark(BookmarkType.valueOf(c.getString(c.getColumnIndexOrThrow("type"))),
          c.getString(c.getColumnIndexOrThrow("issueId")),
          c.isNull(c.getColumnIndexOrThrow("articleId")) ? null : c.getString(c.getColumnIndexOrThrow("articleId")),
          c.isNull(c.getColumnIndexOrThrow("publicationId")) ? null : c.getString(c.getColumnIndexOrThrow("publicationId")),
          c.isNull(c.getColumnIndexOrThrow("publicationName")) ? null : c.getString(c.getColumnIndexOrThrow("publicationName")),
          c.getLong(c.getColumnIndexOrThrow("timestamp")),
          c.isNull(c.getColumnIndexOrThrow("issueDate")) ? null : c.getString(c.getColumnIndexOrThrow("issueDate")),
          c.isNull(c.getColumnIndexOrThrow("title")) ? null : c.getString(c.getColumnIndexOrThrow("title")),
          c.isNull(c.getColumnIndexOrThrow("month")) ? null : c.getString(c.getColumnIndexOrThrow("month")),
          c.isNull(c.getColumnIndexOrThrow("year")) ? null : c.getString(c.getColumnIndexOrThrow("year")),
          c.isNull(c.getColumnIndexOrThrow("volume")) ? null : c.getString(c.getColumnIndexOrThrow("volume")),
          c.isNull(c.getColumnIndexOrThrow("issueKey")) ? null : c.getString(c.getColumnIndexOrThrow("issueKey")),
          c.isNull(c.getColumnIndexOrThrow("imagePath")) ? null : c.getString(c.getColumnIndexOrThrow("imagePath")),
          c.getString(c.getColumnIndexOrThrow("position")),
          c.isNull(c.getColumnIndexOrThrow("pageNumber")) ? null : c.getString(c.getColumnIndexOrThrow("pageNumber")),
          c.isNull(c.getColumnIndexOrThrow("subtitle")) ? null : c.getString(c.getColumnIndexOrThrow("subtitle")),
          c.isNull(c.getColumnIndexOrThrow("issueName")) ? null : c.getString(c.getColumnIndexOrThrow("issueName")),
          c.getString(c.getColumnIndexOrThrow("id"))));
    }
    return _result;
  }

  @Override
  public List<Bookmark> getBookmarksById(final String articleId) {
    // The statement comes from Room's shared pool with one argument slot and is released in the
    // finally below so that it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bookmarks WHERE articleId = ? ORDER BY timestamp DESC", 1);
    // A null articleId binds NULL, and in SQL "articleId = NULL" matches no row, so this lookup
    // returns no bookmark that lacks an article.
    if (articleId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, articleId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, without being copied first and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readBookmarks(_cursor);
    } finally {
      // The cursor is closed before the statement goes back to the pool, whether reading succeeded
      // or threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<List<Bookmark>> getAllFlow() {
    // The query has no arguments, so the same statement serves every rerun of the flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bookmarks ORDER BY timestamp DESC", 0);
    // The flow observes the "bookmarks" table, and each write that invalidates it runs this block
    // again and emits a fresh list, newest first; false means the query does not run in a
    // transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"bookmarks"}, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        return readBookmarks(_cursor);
      } finally {
        _cursor.close();
      }
    });
  }

  @Override
  public void insert(final Bookmark bookmark) {
    __db.assertNotSuspendingTransaction();
    // Without setTransactionSuccessful, endTransaction rolls back, so an exception thrown by the
    // insert leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookmark.insert(bookmark);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Bookmark bookmark) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE bound to the bookmark's id; if no row has that id, nothing is
      // deleted.
      __deletionAdapterOfBookmark.handle(bookmark);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
