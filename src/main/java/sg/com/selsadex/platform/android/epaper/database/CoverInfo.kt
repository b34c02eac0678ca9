package sg.com.selsadex.platform.android.epaper.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * One stored archive cover of a publication (table paperboyIssues): the issue id, the cover's
 * remote URI and local file, the published date and the publication code.
 */
@Entity(tableName = "paperboyIssues")
data class CoverInfo(
    @PrimaryKey @ColumnInfo(name = "id") val version: Int,
    @ColumnInfo(name = "coverImageUri") val pdfUrl: String,
    @ColumnInfo(name = "coverImagePath") val coverPath: String,
    @ColumnInfo(name = "publishedDate") val date: Date,
    @ColumnInfo(name = "pub") val slug: String,
)
