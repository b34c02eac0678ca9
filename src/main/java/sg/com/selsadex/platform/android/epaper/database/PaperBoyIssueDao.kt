package sg.com.selsadex.platform.android.epaper.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * The stored archive covers, per publication code.
 */
@Dao
interface PaperBoyIssueDao {
    @Query("SELECT * FROM paperboyIssues WHERE pub = :pub")
    fun getIssues(pub: String): Flow<List<CoverInfo>?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertIssues(issues: List<CoverInfo>)

    @Query("DELETE FROM paperboyIssues WHERE pub = :pub")
    suspend fun deleteIssues(pub: String)
}
