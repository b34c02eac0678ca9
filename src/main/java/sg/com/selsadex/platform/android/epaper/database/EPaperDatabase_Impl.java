/*
 * Implements the e-paper Room database: one table, paperboyIssues, at schema version 1.
 * createOpenHelper gives a RoomOpenHelper delegate that creates, drops, validates and opens the
 * schema. onOpen stores the handle in mDatabase and starts invalidation tracking. Each SQL
 * statement goes through SQLiteInstrumentation.execSQL when the handle is an android
 * SQLiteDatabase, and through the handle's own execSQL otherwise. The issue DAO is built lazily,
 * once per database instance, and cached in a volatile field.
 */
package sg.com.selsadex.platform.android.epaper.database;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@Instrumented
@SuppressWarnings({"unchecked", "deprecation"})
public final class EPaperDatabase_Impl extends EPaperDatabase {
  // Null until the first getIssueDao call; volatile so the double-checked locking there publishes
  // a fully built instance to other threads.
  public volatile PaperBoyIssueDao issueDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1. The two hash strings after the delegate are the identity
    // hash and the legacy hash. On open, RoomOpenHelper compares both with the value stored in
    // room_master_table and fails when neither matches, so the first must equal the value inserted
    // in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // CREATE TABLE IF NOT EXISTS makes a rerun harmless; id is the only primary key column and
        // all five columns are NOT NULL.
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `paperboyIssues` (`id` INTEGER NOT NULL, `coverImageUri` TEXT NOT NULL, `coverImagePath` TEXT NOT NULL, `publishedDate` INTEGER NOT NULL, `pub` TEXT NOT NULL, PRIMARY KEY(`id`))");
        }
        else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `paperboyIssues` (`id` INTEGER NOT NULL, `coverImageUri` TEXT NOT NULL, `coverImagePath` TEXT NOT NULL, `publishedDate` INTEGER NOT NULL, `pub` TEXT NOT NULL, PRIMARY KEY(`id`))");
        }

        // room_master_table keeps one row at a fixed id holding the identity hash; INSERT OR
        // REPLACE overwrites that row instead of adding a second one.
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }
        else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }

        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '76c8266168384773008f572e88f02680')");
        }
        else {
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '76c8266168384773008f572e88f02680')");
        }
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the issue table first, then tells each registered callback that a destructive
        // migration happened; the null check covers a database built with no callbacks.
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `paperboyIssues`");
        }
        else {
          _db.execSQL("DROP TABLE IF EXISTS `paperboyIssues`");
        }
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size();
              _i < _size; _i++) {
            ((RoomDatabase.Callback)mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size();
              _i < _size; _i++) {
            ((RoomDatabase.Callback)mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned first, so code reached from the tracker setup and the callbacks
        // finds the database already stored.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size();
              _i < _size; _i++) {
            ((RoomDatabase.Callback)mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of paperboyIssues: each Column gives name, type, NOT NULL flag, primary
        // key position (1 for id, 0 for the rest) and no default value.
        final HashMap<String, TableInfo.Column> _columnsPaperboyIssues = new HashMap<String, TableInfo.Column>(5);
        _columnsPaperboyIssues.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperboyIssues.put("coverImageUri", new TableInfo.Column("coverImageUri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperboyIssues.put("coverImagePath", new TableInfo.Column("coverImagePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperboyIssues.put("publishedDate", new TableInfo.Column("publishedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperboyIssues.put("pub", new TableInfo.Column("pub", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so any found on the stored table makes the
        // comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaperboyIssues = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaperboyIssues = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaperboyIssues = new TableInfo("paperboyIssues", _columnsPaperboyIssues, _foreignKeysPaperboyIssues, _indicesPaperboyIssues);
        // On any mismatch the result carries both the expected and the found table descriptions,
        // so the failure message shows the difference.
        final TableInfo _existingPaperboyIssues = TableInfo.read(_db, "paperboyIssues");
        if (!_infoPaperboyIssues.equals(_existingPaperboyIssues)) {
          return new RoomOpenHelper.ValidationResult(false, "paperboyIssues(sg.com.selsadex.platform.android.epaper.database.PaperBoyIssueEntity).\n"
                  + " Expected:\n" + _infoPaperboyIssues + "\n"
                  + " Found:\n" + _existingPaperboyIssues);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "76c8266168384773008f572e88f02680", "91d646a79991a5ea1ff2d756fd96a7cb");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views are declared, so the tracker watches only paperboyIssues.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "paperboyIssues");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless main-thread queries were allowed, since the delete,
    // checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // setTransactionSuccessful is reached only if the delete did not throw, so a failure is
      // rolled back by endTransaction.
      super.beginTransaction();
      if ((Object) _db instanceof SQLiteDatabase) {
        SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `paperboyIssues`");
      }
      else {
        _db.execSQL("DELETE FROM `paperboyIssues`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a failed delete because it sits in finally; the full WAL checkpoint moves
      // logged changes into the main file, and its cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this handle.
      if (!_db.inTransaction()) {
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "VACUUM");
        }
        else {
          _db.execSQL("VACUUM");
        }
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PaperBoyIssueDao.class, PaperBoyIssueDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migration specs or auto migrations; both methods return empty collections,
    // and the list from Arrays.asList is fixed-size.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public PaperBoyIssueDao getIssueDao() {
    // The fast path reads the volatile field without locking; the second null check inside
    // synchronized stops two threads that both saw null from building two DAOs.
    if (issueDao != null) {
      return issueDao;
    } else {
      synchronized(this) {
        if(issueDao == null) {
          issueDao = new PaperBoyIssueDao_Impl(this);
        }
        return issueDao;
      }
    }
  }
}
