/*
 * Defines a Room database holding the bookmark entity at schema version 4 and hands out one shared
 * instance, built on the first call to buildDatabase. Callers reach bookmarks through the DAO on
 * that instance. Opening an older on-disk database runs the registered migrations in order, 1 to
 * 2, 2 to 3 and 3 to 4.
 */
package com.ps.bt.bt_flutter.data.model.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ps.bt.bt_flutter.data.model.db.repo.BookmarkDao
import com.ps.bt.bt_flutter.data.model.db.repo.BookmarkItem

@Database(
    entities = [BookmarkItem::class],
    version = 4,
    exportSchema = false
)
abstract class BTAppDatabase : RoomDatabase() {

    abstract fun bookMarksDao(): BookmarkDao

    companion object {
        /**
         * Volatile so that an instance written inside the lock is seen by threads doing the
         * unlocked first check.
         */
        @Volatile
        private var instance: BTAppDatabase? = null

        fun buildDatabase(context: Context): BTAppDatabase {
            if (instance == null) {
                synchronized(BTAppDatabase::class) {
                    // Checked again under the lock so concurrent callers build only one database
                    if (instance == null) {
                        instance = Room.databaseBuilder(
                            context,
                            BTAppDatabase::class.java,
                            "bt-db"
                        ).addMigrations(
                            DatabaseMigrations.migration1To2
                        ).addMigrations(
                            DatabaseMigrations.migration2To3
                        ).addMigrations(
                            DatabaseMigrations.migration3To4
                        ).build()
                    }
                }
            }

            // The cast cannot fail here, because the code above assigns the instance before this
            // point and nothing in this file clears it.
            return instance as BTAppDatabase
        }
    }

}
