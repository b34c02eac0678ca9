/*
 * Defines Room migrations that step the bookmarks database from schema version 1 to version 4, and
 * Room applies them in order. Each change to bookmarks builds a replacement table, copies the rows
 * across, drops the old table and renames the copy, because SQLite's ALTER TABLE cannot add a
 * primary key or a NOT NULL column without a default.
 */
package com.ps.bt.bt_flutter.data.model.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlin.jvm.JvmField

class Migrations {
    companion object{
        @JvmField
        val MIGRATION_1_2 = object : Migration(1,2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `bookmarksNew` " +
                        "(`articleId` TEXT NOT NULL, `cardItem` TEXT NOT NULL, PRIMARY KEY(`articleId`))")
                // DISTINCT merges rows that match in both columns, and OR REPLACE keeps one row when
                // copies of one articleId differ, so each bookmark becomes a single row under the key.
                database.execSQL("INSERT OR REPLACE INTO bookmarksNew (articleId, cardItem) SELECT DISTINCT articleId, cardItem FROM bookmarks")
                database.execSQL("DROP TABLE bookmarks")
                database.execSQL("ALTER TABLE bookmarksNew RENAME TO bookmarks")
            }
        }

        val MIGRATION_2_3 = object : Migration(2,3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `bookmarksNew` " +
                        "(`articleId` TEXT NOT NULL, `cardItem` TEXT NOT NULL, `createdDate` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`articleId`))")
                // Existing bookmarks get createdDate 0, so they sort after every dated bookmark in
                // the newest-first load query.
                database.execSQL("INSERT INTO bookmarksNew (articleId, cardItem, createdDate)" +
                        " SELECT DISTINCT articleId, cardItem, 0 FROM bookmarks")
                database.execSQL("DROP TABLE bookmarks")
                database.execSQL("ALTER TABLE bookmarksNew RENAME TO bookmarks")
            }
        }

        val MIGRATION_3_4 = object : Migration(3,4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF EXISTS lets this step succeed whether or not those tables were ever created.
                database.execSQL("DROP TABLE IF EXISTS article_details")
                database.execSQL("DROP TABLE IF EXISTS loadSearch")
            }
        }

    }
}
