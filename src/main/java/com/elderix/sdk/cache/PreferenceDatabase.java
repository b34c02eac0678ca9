/*
 * Stores string preference values in a local SQLite table keyed by a numeric id and a text key, so
 * they persist across app restarts. The helper creates the table when the database is first
 * opened. getPreference reads a value and putPreference writes one, and both are synchronized on
 * the instance so they never run at the same time. Writing to an existing (id, key) pair replaces
 * its value, because that pair is the table's primary key.
 */
package com.elderix.sdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class PreferenceDatabase extends SQLiteOpenHelper
{
  public PreferenceDatabase(Context context)
  {
    // Passes schema version 1; onUpgrade walks from the stored version up to this number.
    super(context, "ce-network.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase database)
  {
    try
    {
      // Table creation is committed only if setTransactionSuccessful is reached; endTransaction in
      // finally closes the transaction on every path.
      database.beginTransaction();
      try
      {
        // SQL calls go through the New Relic instrumentation wrappers
        if (!(database instanceof SQLiteDatabase))
          database.execSQL("CREATE TABLE PREFERENCE(id TEXT, key TEXT, value TEXT, PRIMARY KEY(id, key));");
        else
          SQLiteInstrumentation.execSQL((SQLiteDatabase)database, "CREATE TABLE PREFERENCE(id TEXT, key TEXT, value TEXT, PRIMARY KEY(id, key));");
        database.setTransactionSuccessful();
        return;
      }
      catch (Exception e)
      {
        return;
      }
      finally
      {
        database.endTransaction();
      }
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    // Visits each version after oldVersion up to newVersion inclusive; for example, old 1 and new
    // 3 visits 2 and then 3.
    int version = oldVersion + 1;
    while (true)
    {
      if (version > newVersion)
        return;
      switch (version)
      {
      }
      ++version;
    }
  }

  /**
   * Returns the stored value for (id, key), or defaultValue when no row matches or the query
   * throws.
   */
  public synchronized String getPreference(int id, String key, String defaultValue)
  {
    Cursor cursor = null;
    try
    {
      SQLiteDatabase database = getReadableDatabase();
      String[] selectionArgs = new String[2];
      // The id is bound as its decimal string, so 7 becomes "7".
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = key;
      Cursor queryCursor;
      if (!(database instanceof SQLiteDatabase))
        queryCursor = database.rawQuery("SELECT value FROM PREFERENCE WHERE id = ? AND key = ?", selectionArgs);
      else
        queryCursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase)database, "SELECT value FROM PREFERENCE WHERE id = ? AND key = ?", selectionArgs);
      cursor = queryCursor;
      // Only the first row is read, since the (id, key) primary key allows at most one match.
      if ((cursor.getCount() > 0) && (cursor.moveToFirst()))
      {
        String value = cursor.getString(0);
        defaultValue = value;
        if (cursor != null)
        {
          cursor.close();
          cursor = null;
        }
        return defaultValue;
      }
    }
    catch (Exception e)
    {
      if (cursor != null)
      {
        cursor.close();
        cursor = null;
      }
    }
    finally
    {
      // Closes any cursor still open, including in the no-match case that falls through to the
      // default.
      if (cursor != null)
      {
        cursor.close();
        cursor = null;
      }
    }
    return defaultValue;
  }

  /**
   * Inserts a new row or replaces an existing one for (id, key); exceptions are caught here and
   * are not passed to the caller.
   */
  public synchronized void putPreference(int id, String key, String value)
  {
    SQLiteDatabase database;
    ContentValues values = null;
    try
    {
      database = getWritableDatabase();
      values = new ContentValues();
      // The integer id goes into a TEXT column, where SQLite stores it as text, so the string
      // lookup in getPreference matches it.
      values.put("id", Integer.valueOf(id));
      values.put("key", key);
      values.put("value", value);
      // 5 = SQLiteDatabase.CONFLICT_REPLACE
      if (!(database instanceof SQLiteDatabase))
        database.insertWithOnConflict("PREFERENCE", null, values, 5);
      else
        SQLiteInstrumentation.insertWithOnConflict((SQLiteDatabase)database, "PREFERENCE", null, values, 5);
    }
    catch (Exception e)
    {
      if (values != null)
      {
        values.clear();
        values = null;
      }
    }
    finally
    {
      if (values != null)
      {
        values.clear();
        values = null;
      }
    }
  }
}
