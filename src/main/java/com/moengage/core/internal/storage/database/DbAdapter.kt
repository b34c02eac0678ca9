package com.moengage.core.internal.storage.database

import android.database.sqlite.SQLiteOpenHelper

/**
 * The instance's SQLite database, handed to observers when its storage changes.
 */
class DbAdapter(val databaseHelper: SQLiteOpenHelper)
