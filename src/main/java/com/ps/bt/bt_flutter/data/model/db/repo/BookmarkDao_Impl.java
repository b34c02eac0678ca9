package com.ps.bt.bt_flutter.data.model.db.repo;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of BookmarkDao (written in the form Room generates).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDao_Impl implements BookmarkDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllBookmarks;

  public BookmarkDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfRemoveAllBookmarks = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM bookmarks";
      }
    };
  }

  @Override
  public void removeAllBookmarks() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllBookmarks.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemoveAllBookmarks.release(_stmt);
    }
  }

  @Override
  public Single<List<BookmarkItem>> loadAllBookMarks() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bookmarks ORDER BY createdDate DESC", 0);
    return Single.fromCallable(() -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
        final int _cursorIndexOfCardItem = CursorUtil.getColumnIndexOrThrow(_cursor, "cardItem");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final List<BookmarkItem> _result = new ArrayList<BookmarkItem>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          _result.add(new BookmarkItem(_cursor.getString(_cursorIndexOfArticleId),
                  _cursor.getString(_cursorIndexOfCardItem), _cursor.getLong(_cursorIndexOfCreatedDate)));
        }
        return _result;
      } finally {
        _cursor.close();
      }
    }).doFinally(_statement::release);
  }
}
