/*
 * Holds the raw-SQL migrations that Room runs on the bookmarks database when upgrading a stored
 * version. Steps 1 to 2 and 2 to 3 each rebuild the table. They create a new table keyed by
 * articleId, copy the rows across, drop the old table and rename the copy, since SQLite's ALTER
 * TABLE cannot add a primary key. Step 3 to 4 only drops two tables.
 */
package com.ps.bt.bt_flutter.data.model.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal abstract class DatabaseMigrations {

    companion object {
        @JvmField
        val migration1To2: Migration = object : Migration(1, 2) {

            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `" + "bookmarksNew" +
                            "` (`articleId` TEXT NOT NULL, `cardItem` TEXT NOT NULL, " +
                            "PRIMARY KEY(`articleId`))"
                )

                // DISTINCT removes only rows equal in both columns. Two rows with the same
                // articleId but different cardItem would still clash on the primary key.
                database.execSQL(
                    "INSERT INTO " + "bookmarksNew" +
                            " (articleId, cardItem) SELECT " +
                            "DISTINCT articleId, cardItem FROM " + "bookmarks"
                )

                // The old table is dropped only after its rows are copied, which frees its name
                // for the rename below.
                database.execSQL("DROP TABLE " + "bookmarks")
                database.execSQL(
                    "ALTER TABLE " + "bookmarksNew" + " RENAME TO " +
                            "bookmarks"
                )
            }
        }

        val migration2To3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `" + "bookmarksNew" +
                            "` (`articleId` TEXT NOT NULL, `cardItem` TEXT NOT NULL, " +
                            "`createdDate` INTEGER NOT NULL DEFAULT 0, " +
                            "PRIMARY KEY(`articleId`))"
                )
                // Every copied row gets the literal 0 as createdDate, so bookmarks carried over
                // from version 2 show 0 as their creation date.
                database.execSQL(
                    "INSERT INTO " + "bookmarksNew" +
                            " (articleId, cardItem, createdDate) SELECT " +
                            "DISTINCT articleId, cardItem, 0 FROM " + "bookmarks"
                )

                database.execSQL("DROP TABLE " + "bookmarks")
                database.execSQL(
                    "ALTER TABLE " + "bookmarksNew" + " RENAME TO " +
                            "bookmarks"
                )
            }
        }

        val migration3To4: Migration =
            object : Migration(3, 4) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // IF EXISTS keeps this step from failing when either table was never created.
                    database.execSQL("DROP TABLE IF EXISTS article_details")
                    database.execSQL("DROP TABLE IF EXISTS loadSearch")
                }
            }
    }
}
