/*
 * Stores trigger campaign state in SQLite and rebuilds it. Each TriggerCampaignEntity becomes a
 * row through toContentValues and comes back through toEntity, with the path and the last primary
 * event kept as JSON text and the module as its enum name. Every method goes through the lazy
 * database, which creates the table on first use. Saves overwrite by campaign id, updateExpiryTime
 * changes one column in place, and reads and deletes filter by campaign id or module.
 */
package storage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.database.DataAccessor
import com.moengage.trigger.evaluator.internal.models.CampaignModule
import org.json.JSONObject
import trigger.model.TriggerCampaignEntity

/** Keeps the campaign paths in a table of the instance's database, one row per campaign. */
internal class TriggerDataStore(
    private val context: Context,
    private val dataAccessor: DataAccessor,
    private val sdkInstance: SdkInstance,
) {

    /**
     * Opened on the first call of any method. The CREATE TABLE IF NOT EXISTS runs once per store,
     * so the table exists before any read or write, and a table that already exists is left
     * unchanged.
     */
    private val database: SQLiteDatabase by lazy {
        dataAccessor.dbAdapter.databaseHelper.writableDatabase.also {
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE ($CAMPAIGN_ID TEXT PRIMARY KEY, $MODULE TEXT NOT NULL, " +
                    "$PATH TEXT NOT NULL, $PRIMARY_EVENT_TIME INTEGER, $EXPIRY_TIME INTEGER, $ALLOWED_DURATION INTEGER, $LAST_EVENT TEXT)",
            )
        }
    }

    fun saveCampaignPath(entity: TriggerCampaignEntity) {
        sdkInstance.logger.log { "TriggerEvaluator_2.5.0_TriggerDataStore saveCampaignPath() : ${entity.campaignId}" }
        // campaign_id is the primary key, so CONFLICT_REPLACE swaps out an earlier row with the
        // same id instead of failing; saving the same campaign twice keeps one row.
        database.insertWithOnConflict(TABLE, null, entity.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun updateExpiryTime(campaignId: String, expiryTime: Long) {
        // Only the expiry column changes; an id with no row updates nothing and raises no error.
        database.update(TABLE, ContentValues().apply { put(EXPIRY_TIME, expiryTime) }, "$CAMPAIGN_ID = ?", arrayOf(campaignId))
    }

    fun getCampaignPaths(module: CampaignModule): List<TriggerCampaignEntity> =
        query("$MODULE = ?", arrayOf(module.name))

    /**
     * The primary key allows at most one row; the result is null when the id is not stored.
     */
    fun getCampaignPath(campaignId: String): TriggerCampaignEntity? =
        query("$CAMPAIGN_ID = ?", arrayOf(campaignId)).firstOrNull()

    fun deleteCampaignPaths(module: CampaignModule) {
        database.delete(TABLE, "$MODULE = ?", arrayOf(module.name))
    }

    fun deleteCampaignPath(campaignId: String) {
        database.delete(TABLE, "$CAMPAIGN_ID = ?", arrayOf(campaignId))
    }

    /**
     * use closes the cursor even when a row fails to map. The sequence hands out the same cursor,
     * moved one row further each time, and map turns it into an entity before the next move.
     */
    private fun query(selection: String, args: Array<String>): List<TriggerCampaignEntity> =
        database.query(TABLE, null, selection, args, null, null, null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor else null }.map { it.toEntity() }.toList()
        }

    /**
     * A stored module name that is not a CampaignModule makes valueOf throw. A null last-event
     * column gives a null event; otherwise the name/attributes JSON written by toContentValues is
     * read back.
     */
    private fun Cursor.toEntity() = TriggerCampaignEntity(
        getString(getColumnIndexOrThrow(CAMPAIGN_ID)),
        CampaignModule.valueOf(getString(getColumnIndexOrThrow(MODULE))),
        JSONObject(getString(getColumnIndexOrThrow(PATH))),
        getLong(getColumnIndexOrThrow(PRIMARY_EVENT_TIME)),
        getLong(getColumnIndexOrThrow(EXPIRY_TIME)),
        getLong(getColumnIndexOrThrow(ALLOWED_DURATION)),
        getString(getColumnIndexOrThrow(LAST_EVENT))?.let { JSONObject(it) }
            ?.let { Event(it.getString("name"), it.getJSONObject("attributes")) },
    )

    private fun TriggerCampaignEntity.toContentValues() = ContentValues().apply {
        put(CAMPAIGN_ID, campaignId)
        put(MODULE, campaignModule.name)
        put(PATH, campaignPath.toString())
        put(PRIMARY_EVENT_TIME, primaryEventTime)
        put(EXPIRY_TIME, campaignExpiryTime)
        put(ALLOWED_DURATION, allowedDurationForSecondaryCondition)
        put(LAST_EVENT, lastPerformedPrimaryEvent?.let { JSONObject().put("name", it.name).put("attributes", it.attributes).toString() })
    }

    /**
     * These strings are the table schema. Because the table is made with IF NOT EXISTS, renaming
     * one leaves existing tables with the old column name.
     */
    private companion object {
        const val TABLE = "TRIGGERED_CAMPAIGN_PATHS"
        const val CAMPAIGN_ID = "campaign_id"
        const val MODULE = "module"
        const val PATH = "campaign_path"
        const val PRIMARY_EVENT_TIME = "primary_event_time"
        const val EXPIRY_TIME = "expiry_time"
        const val ALLOWED_DURATION = "allowed_duration"
        const val LAST_EVENT = "last_primary_event"
    }
}
