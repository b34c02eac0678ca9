/*
 * Creates and versions the SQLite database that holds saved bookmarks. The Android helper calls
 * onCreate to build the single bookmark table from the contract's column names, and calls
 * onUpgrade or onDowngrade whenever the stored version differs from DATABASE_VERSION. Both of
 * those drop the table and rebuild it empty, so every saved row is lost on any version change.
 */
package sph.com.bookmarkmodule_android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import sph.com.bookmarkmodule_android.BookmarksReaderContract.BookmarkItem;

/**
 * A class offering convenience methods to manage in the Database.
 *
 * Android bookmark module
 */
public class BookmarkReaderDbHelper extends SQLiteOpenHelper {

	// If you change the database schema, you must increment the database
	// version.
	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "BookmarkReader.db";

	private static final String TEXT_TYPE = " TEXT";
	/**
	 * Applied to both url and articleid, so an insert that repeats an existing url or article id
	 * fails the constraint.
	 */
	private static final String UNIQUE = " UNIQUE";
	/**
	 * SQLite fills bookmarktime with the current timestamp when an insert leaves that column out.
	 */
	private static final String DATETIME_TYPE = " DATETIME DEFAULT CURRENT_TIMESTAMP";
	private static final String COMMA_SEP = ",";
	
	//Table creation SQL statement 
	private static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + BookmarkItem.TABLE_NAME + " ("
						+ BookmarkItem._ID + " INTEGER PRIMARY KEY," 
						+ BookmarkItem.COLUMN_NAME_URL + TEXT_TYPE + UNIQUE + COMMA_SEP
						+ BookmarkItem.COLUMN_NAME_HEADLINE + TEXT_TYPE + COMMA_SEP 
						+ BookmarkItem.COLUMN_NAME_BOOKMARKTIME + DATETIME_TYPE	+ COMMA_SEP
						+ BookmarkItem.COLUMN_NAME_ARTICLEID + TEXT_TYPE + UNIQUE + COMMA_SEP 
						+ BookmarkItem.COLUMN_NAME_JSON + TEXT_TYPE + COMMA_SEP
						+ BookmarkItem.COLUMN_NAME_ARTICLE_PUB_DATE	+ TEXT_TYPE + " )";
			
	//Table deletion SQL statement 
	private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + BookmarkItem.TABLE_NAME;

	public BookmarkReaderDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(SQL_CREATE_ENTRIES);
		} else {
		    // The table creation runs through the monitoring wrapper's execSQL for the given
		    // database.
		    SQLiteInstrumentation.execSQL(db, SQL_CREATE_ENTRIES);
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Discards the data and starts over
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(SQL_DELETE_ENTRIES);
		}else {
		    SQLiteInstrumentation.execSQL(db, SQL_DELETE_ENTRIES);
		}
		// Rebuilds the table after the drop; without it the database would be left with no
		// bookmark table.
		onCreate(db);
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade is treated like an upgrade, drop and recreate, instead of the exception
		// SQLiteOpenHelper raises on a downgrade by default.
		onUpgrade(db, oldVersion, newVersion);
	}
}
