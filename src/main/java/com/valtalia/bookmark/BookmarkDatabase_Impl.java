/*
 * Builds the Room database for bookmarks. createOpenHelper wires a RoomOpenHelper delegate that
 * creates or drops the single bookmarks table and records the schema identity in
 * room_master_table. On open, the delegate checks that the stored table matches the expected
 * columns and forwards lifecycle events to registered callbacks. The invalidation tracker watches
 * the bookmarks table, which lets the DAO's flow query again after writes. The DAO is created
 * lazily, once per database instance.
 */
package com.valtalia.bookmark;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Room implementation of BookmarkDatabase (written in the form Room generates; Room 2.6.1's
 * processor cannot read the Kotlin 2.2 metadata of the entity): the bookmarks table, version 1.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDatabase_Impl extends BookmarkDatabase {
  private volatile BookmarkDao _bookmarkDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // Delegate version 1 matches the @Database version, so a stored database at another version
    // goes through Room's migration path.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // The column types and NOT NULL flags mirror the Bookmark fields: non-null Kotlin types
        // become NOT NULL, and id is the primary key that the insert's REPLACE conflicts on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`type` TEXT NOT NULL, `issueId` TEXT NOT NULL, `articleId` TEXT, `publicationId` TEXT, `publicationName` TEXT, `timestamp` INTEGER NOT NULL, `issueDate` TEXT, `title` TEXT, `month` TEXT, `year` TEXT, `volume` TEXT, `issueKey` TEXT, `imagePath` TEXT, `position` TEXT NOT NULL, `pageNumber` TEXT, `subtitle` TEXT, `issueName` TEXT, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The identity hash kept in room_master_table lets a later open compare the stored schema
        // with the hash passed to RoomOpenHelper below.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d1c0e6a7b8f9a0b1c2d3e4f5a6b7c8d')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        // A destructive migration drops the table, and then each registered callback is told about
        // it.
        db.execSQL("DROP TABLE IF EXISTS `bookmarks`");
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
        // Callbacks added on the builder run after the tables have been created.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // The open database is stored and the invalidation tracker started before any callback
        // runs, so the callbacks already see a working database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        // Full-text-search sync triggers are dropped before a migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        // Each Column gives the name, type affinity, not-null flag, primary-key position (1 for
        // id, 0 for every other column) and no default.
        final HashMap<String, TableInfo.Column> _columnsBookmarks = new HashMap<String, TableInfo.Column>(18);
        _columnsBookmarks.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("issueId", new TableInfo.Column("issueId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("articleId", new TableInfo.Column("articleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("publicationId", new TableInfo.Column("publicationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("publicationName", new TableInfo.Column("publicationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("issueDate", new TableInfo.Column("issueDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("month", new TableInfo.Column("month", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("volume", new TableInfo.Column("volume", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("issueKey", new TableInfo.Column("issueKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("position", new TableInfo.Column("position", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("pageNumber", new TableInfo.Column("pageNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("issueName", new TableInfo.Column("issueName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoBookmarks = new TableInfo("bookmarks", _columnsBookmarks, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // The table is read as it really exists in the file, and any difference in columns, keys
        // or indexes fails validation with a message that lists the expected schema against the
        // one found.
        final TableInfo _existingBookmarks = TableInfo.read(db, "bookmarks");
        if (!_infoBookmarks.equals(_existingBookmarks)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmarks(com.valtalia.bookmark.data.Bookmark).\n"
                  + " Expected:\n" + _infoBookmarks + "\n"
                  + " Found:\n" + _existingBookmarks);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5d1c0e6a7b8f9a0b1c2d3e4f5a6b7c8d", "8e7f6a5b4c3d2e1f0a9b8c7d6e5f4a3b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty; "bookmarks" is the only
    // observed table, and it is the one the DAO's getAllFlow names.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "bookmarks");
  }

  @Override
  public void clearAllTables() {
    // This must run off the main thread, even though the builder allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The rows are deleted in a transaction. The finally block still checkpoints the WAL and
      // vacuums to give the space back, but VACUUM cannot run inside a transaction, so it is
      // skipped while an outer transaction remains open.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `bookmarks`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The DAO needs no type converters, because BookmarkType is stored by name inside the DAO
    // itself.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BookmarkDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public BookmarkDao bookmarkDao() {
    // Double-checked locking on the volatile field: once the field is set, the fast path skips the
    // lock, and the synchronized block makes only one BookmarkDao_Impl per database.
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    }
    synchronized (this) {
      if (_bookmarkDao == null) {
        _bookmarkDao = new BookmarkDao_Impl(this);
      }
      return _bookmarkDao;
    }
  }
}
