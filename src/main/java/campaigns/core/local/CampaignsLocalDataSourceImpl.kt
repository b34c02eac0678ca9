/*
 * Stores universal-link clicks in their own table within the SDK instance's database. The table is
 * created on first use. Rows are read back in insertion order, in batches. Update and delete match
 * rows by _id. User and device ids come from the instance's preferences and core utilities rather
 * than from this table.
 */
package campaigns.core.local

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.database.DataAccessor
import com.moengage.core.internal.model.network.BaseRequest
import com.moengage.core.internal.utils.getBaseRequest
import com.moengage.core.internal.utils.getDeviceUniqueId

/** Keeps the clicks in a table of the instance's database, oldest first. */
class CampaignsLocalDataSourceImpl(
    private val context: Context,
    private val dataAccessor: DataAccessor,
    private val sdkInstance: SdkInstance,
) : CampaignsLocalDataSource {

    /**
     * Lazy, so the table is created the first time any click method touches the database. IF NOT
     * EXISTS makes the CREATE harmless on each new process.
     */
    private val database: SQLiteDatabase by lazy {
        dataAccessor.dbAdapter.databaseHelper.writableDatabase.also {
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE ($ID INTEGER PRIMARY KEY AUTOINCREMENT, $CAMPAIGN_INFO TEXT NOT NULL, " +
                    "$CLICK_TIME INTEGER NOT NULL, $DEBUG_META TEXT, $META_DATA TEXT NOT NULL)",
            )
        }
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. _id is not in the
     * values, so AUTOINCREMENT assigns it.
     */
    override fun insertClick(entity: BrileBexClickEntity): Long =
        database.insert(TABLE, null, entity.toContentValues())

    /**
     * Ordering by ascending _id gives the oldest clicks first. Passing batchSize as the LIMIT
     * means a size of 3 returns at most three rows.
     */
    override fun getBrileBexClicks(batchSize: Int): List<BrileBexClickEntity> =
        database.query(TABLE, null, null, null, null, null, "$ID ASC", batchSize.toString()).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor else null }.map {
                BrileBexClickEntity(
                    it.getLong(it.getColumnIndexOrThrow(ID)),
                    it.getString(it.getColumnIndexOrThrow(CAMPAIGN_INFO)),
                    it.getLong(it.getColumnIndexOrThrow(CLICK_TIME)),
                    it.getString(it.getColumnIndexOrThrow(DEBUG_META)),
                    it.getString(it.getColumnIndexOrThrow(META_DATA)),
                )
            }.toList()
        }

    /**
     * The row is matched by id, and the id is left out of the values, so the key never changes.
     * The return value is the number of rows changed, which is 0 when no row has that id.
     */
    override fun updateClick(entity: BrileBexClickEntity): Int =
        database.update(TABLE, entity.toContentValues(), "$ID = ?", arrayOf(entity.id.toString()))

    /**
     * Returns the number of deleted rows, which is 0 for an unknown id.
     */
    override fun deleteClick(id: Int): Int = database.delete(TABLE, "$ID = ?", arrayOf(id.toString()))

    /**
     * Null when no user id has been stored.
     */
    override fun getCurrentUserId(): String? = dataAccessor.preference.getString(USER_ID_KEY, null)

    override fun getDeviceUniqueId(): String = getDeviceUniqueId(context, sdkInstance)

    override fun getBaseRequest(): BaseRequest = getBaseRequest(context, sdkInstance)

    /**
     * Leaves out _id so the same values serve both insert and update.
     */
    private fun BrileBexClickEntity.toContentValues() = ContentValues().apply {
        put(CAMPAIGN_INFO, campaignInfo)
        put(CLICK_TIME, clickTimestamp)
        // A null debugMeta is stored as SQL NULL, which the column allows.
        put(DEBUG_META, debugMeta)
        put(META_DATA, metaData)
    }

    private companion object {
        const val TABLE = "BRILEBEX_CLICKS"
        const val ID = "_id"
        const val CAMPAIGN_INFO = "campaign_info"
        const val CLICK_TIME = "click_time"
        const val DEBUG_META = "debug_meta"
        const val META_DATA = "meta_data"
        const val USER_ID_KEY = "user_attribute_unique_id"
    }
}
