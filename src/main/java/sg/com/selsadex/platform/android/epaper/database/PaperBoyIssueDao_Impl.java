package sg.com.selsadex.platform.android.epaper.database;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room implementation of PaperBoyIssueDao (written in the form Room generates).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PaperBoyIssueDao_Impl implements PaperBoyIssueDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CoverInfo> __insertionAdapterOfCoverInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteIssues;

  private final Converters __converters = new Converters();

  public PaperBoyIssueDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoverInfo = new EntityInsertionAdapter<CoverInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `paperboyIssues` (`id`,`coverImageUri`,`coverImagePath`,`publishedDate`,`pub`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final CoverInfo entity) {
        statement.bindLong(1, entity.getVersion());
        statement.bindString(2, entity.getPdfUrl());
        statement.bindString(3, entity.getCoverPath());
        statement.bindLong(4, __converters.dateToTimestamp(entity.getDate()));
        statement.bindString(5, entity.getSlug());
      }
    };
    this.__preparedStmtOfDeleteIssues = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM paperboyIssues WHERE pub = ?";
      }
    };
  }

  @Override
  public Object insertIssues(final List<CoverInfo> issues, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        __insertionAdapterOfCoverInfo.insert(issues);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  @Override
  public Object deleteIssues(final String pub, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIssues.acquire();
      _stmt.bindString(1, pub);
      try {
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      } finally {
        __preparedStmtOfDeleteIssues.release(_stmt);
      }
    }, $completion);
  }

  @Override
  public Flow<List<CoverInfo>> getIssues(final String pub) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM paperboyIssues WHERE pub = ?", 1);
    _statement.bindString(1, pub);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"paperboyIssues"}, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPdfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUri");
        final int _cursorIndexOfCoverPath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImagePath");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedDate");
        final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "pub");
        final List<CoverInfo> _result = new ArrayList<CoverInfo>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          _result.add(new CoverInfo(_cursor.getInt(_cursorIndexOfVersion), _cursor.getString(_cursorIndexOfPdfUrl),
                  _cursor.getString(_cursorIndexOfCoverPath), __converters.fromTimestamp(_cursor.getLong(_cursorIndexOfDate)),
                  _cursor.getString(_cursorIndexOfSlug)));
        }
        return _result;
      } finally {
        _cursor.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
