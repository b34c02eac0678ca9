package com.ps.bt.bt_flutter.data

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.ps.bt.bt_flutter.data.model.db.BTAppDatabase
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BTAppDatabaseTest {

    // A version-1 bookmark database (no key, a repeated row) is migrated to version 4 on
    // open; the bookmarks survive once each, and the dropped tables are gone.
    @Test
    fun version1BookmarksSurviveTheMigrationsToVersion4() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The database is one per process: drop the one an earlier test of this JVM built (in its own files).
        BTAppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.run {
            (get(null) as BTAppDatabase?)?.close()
            set(null, null)
        }
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("bt-db").apply { parentFile?.mkdirs() }, null).use { db ->
            db.execSQL("CREATE TABLE bookmarks (articleId TEXT NOT NULL, cardItem TEXT NOT NULL)")
            db.execSQL("CREATE TABLE loadSearch (q TEXT)")
            db.execSQL("INSERT INTO bookmarks VALUES ('a1', '{\"t\":1}'), ('a1', '{\"t\":1}'), ('a2', '{\"t\":2}')")
            db.version = 1
        }

        val database = BTAppDatabase.buildDatabase(context)
        val dao = database.bookMarksDao()
        val items = dao.loadAllBookMarks().subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(listOf("a1", "a2"), items.map { it.articleId }.sorted())
        assertEquals(0L, items.first().createdDate)

        val tables = database.openHelper.readableDatabase.query("SELECT name FROM sqlite_master WHERE name = 'loadSearch'")
        assertEquals(0, tables.count)
        tables.close()

        io.reactivex.Completable.fromAction { dao.removeAllBookmarks() }.subscribeOn(Schedulers.io()).blockingAwait()
        assertEquals(0, dao.loadAllBookMarks().subscribeOn(Schedulers.io()).blockingGet().size)
    }
}
