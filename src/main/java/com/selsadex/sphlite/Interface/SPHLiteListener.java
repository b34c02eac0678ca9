/*
 * Callbacks for creating the database and for upgrading it between two schema versions.
 */
package com.selsadex.sphlite.Interface;

import android.database.sqlite.SQLiteDatabase;

public interface SPHLiteListener {
	
	void onSPHLiteCreate(SQLiteDatabase db);

	void onSPHLiteUpgrage(SQLiteDatabase db, int oldVersion, int newVersion);
	
}
