/*
 * Room database at schema version 1, storing only CoverInfo rows.
 */
package sg.com.selsadex.platform.android.epaper.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [CoverInfo::class],
    version = 1
)
/**
 * Room applies Converters when mapping column types it cannot store natively.
 */
@TypeConverters(Converters::class)
abstract class EPaperDatabase : RoomDatabase() {
    abstract fun getIssueDao(): PaperBoyIssueDao
}
