/*
 * Opens the SQLite file named by SPHLite's installed settings and passes create and upgrade events
 * back to SPHLite, which forwards them to its listener. It keeps an extra read-write handle from
 * openDataBase beside the one SQLiteOpenHelper caches, and close releases both.
 */
package com.selsadex.sphlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *  Sqlite database helper for SPHLite
 */
public class SPHLiteOpenHelper extends SQLiteOpenHelper{
	
    private SQLiteDatabase SPHLiteDataBase; 
    private final Context context; 

    public SPHLiteOpenHelper(Context context) {

            // SPHLite.install must have set the database name and version before this runs.
            super(context, SPHLite.getInstance().getDbName(), null, SPHLite.getInstance().getDbVersion());
            this.context = context;
    }

    public void openDataBase() throws SQLException {

            String myPath = context.getDatabasePath(SPHLite.getInstance().getDbName()).getPath();

            // Without a create flag, this throws when no file exists at that path yet.
            SPHLiteDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    @Override
    public void close() {
            synchronized (this) {
                    if( SPHLiteDataBase != null )
                    	SPHLiteDataBase.close();
                    super.close();
            }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            SPHLite.getInstance().onSPHLiteCreate(db);		
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            SPHLite.getInstance().onSPHLiteUpgrage(db, oldVersion, newVersion);
    }
}
