package com.moengage.core.internal.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.data.reports.getBatchSerializer
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.SdkStatus
import com.moengage.core.internal.model.data.BatchData
import com.moengage.core.internal.model.data.ViewInfo
import com.moengage.core.internal.model.database.entity.BatchEntity
import com.moengage.core.internal.model.logging.RemoteLog
import com.moengage.core.internal.model.network.ReportAddResponse
import com.moengage.core.internal.model.network.logger.LogRequestPayload
import com.moengage.core.internal.model.network.data.ReportAddPayload
import com.moengage.core.internal.preferences
import com.moengage.core.internal.repository.remote.ResponseParser
import com.moengage.core.internal.repository.utils.ModelMapper
import com.moengage.core.internal.repository.utils.NetworkPayloadBuilder
import com.moengage.core.internal.rest.RequestType
import com.moengage.core.internal.rest.ResponseSuccess
import com.moengage.core.internal.rest.RestClient
import com.moengage.core.internal.utils.getBaseRequestBuilder
import com.moengage.core.internal.utils.getBaseUriBuilder
import com.moengage.core.internal.utils.getQueryParams
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * The core state one SDK instance keeps on the device: its settings, the tracked data points and
 * report batches, and the recorded crashes (tables of the instance's database), and the calls that
 * send them to the backend.
 */
class CoreRepository(private val context: Context, private val sdkInstance: SdkInstance) {

    private val database: SQLiteDatabase by lazy {
        CoreInternalHelper.getDataAccessor(context, sdkInstance).dbAdapter.databaseHelper.writableDatabase.also {
            it.execSQL("CREATE TABLE IF NOT EXISTS $DATAPOINTS ($ID INTEGER PRIMARY KEY AUTOINCREMENT, $DETAILS TEXT NOT NULL)")
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS $BATCH_DATA ($ID INTEGER PRIMARY KEY AUTOINCREMENT, $DETAILS TEXT NOT NULL, " +
                    "$RETRY_COUNT INTEGER NOT NULL, $RETRY_REASON TEXT)",
            )
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS $CRASHES ($ID INTEGER PRIMARY KEY AUTOINCREMENT, $CRASH_ID TEXT NOT NULL, " +
                    "$TIME INTEGER NOT NULL, $DETAILS TEXT NOT NULL)",
            )
        }
    }

    private val modelMapper by lazy { ModelMapper(sdkInstance) }

    /** The stored SDK status; enabled until the SDK is disabled. */
    fun getSdkStatus(): SdkStatus = SdkStatus(sdkInstance.preferences(context).getBoolean(KEY_SDK_ENABLED, true))

    /** Whether the app's user is stored as registered. */
    fun isUserRegistered(): Boolean = sdkInstance.preferences(context).getBoolean(KEY_USER_REGISTERED, false)

    /** Stores a tracked event for the next report batch. */
    internal fun addDataPoint(viewInfo: ViewInfo): Long =
        database.insert(DATAPOINTS, null, ContentValues().apply { put(DETAILS, getBatchSerializer().encodeToString(ViewInfo.serializer(), viewInfo)) })

    /** Up to [batchSize] stored data points, oldest first, by row id. */
    internal fun getDataPoints(batchSize: Int): List<Pair<Long, ViewInfo>> =
        query(DATAPOINTS, batchSize) { it.getLong(0) to getBatchSerializer().decodeFromString(ViewInfo.serializer(), it.getString(1)) }

    /** Stores [batch] and deletes the data points ([dataPointIds]) it holds, both or neither. */
    internal fun writeBatch(batch: BatchData, dataPointIds: List<Long>) {
        val entity = modelMapper.batchDataToBatchEntity(batch)
        database.beginTransaction()
        try {
            database.insert(BATCH_DATA, null, ContentValues().apply {
                put(DETAILS, entity.payload)
                put(RETRY_COUNT, entity.retryCount)
                put(RETRY_REASON, entity.retryReason)
            })
            dataPointIds.forEach { database.delete(DATAPOINTS, "$ID = ?", arrayOf(it.toString())) }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /** Up to [batchSize] stored report batches, oldest first. */
    internal fun getBatches(batchSize: Int): List<BatchData> = query(BATCH_DATA, batchSize) {
        modelMapper.batchEntityToBatchData(BatchEntity(it.getLong(0), it.getString(1), it.getInt(2), it.getString(3)))
    }

    internal fun deleteBatch(batch: BatchData) {
        database.delete(BATCH_DATA, "$ID = ?", arrayOf(batch.id.toString()))
    }

    /** The next number of a report batch of this instance, counting from 1. */
    internal fun nextBatchNumber(): Long {
        val preferences = sdkInstance.preferences(context)
        return (preferences.getLong(KEY_BATCH_NUMBER, 0) + 1).also { preferences.edit().putLong(KEY_BATCH_NUMBER, it).apply() }
    }

    /** Posts [batch] to `{base}/v2/sdk/report/{appId}`, with the batch id as the request id. */
    internal fun syncReports(batch: BatchData): ReportAddResponse {
        val payload = NetworkPayloadBuilder().buildReportAddPayload(batch.payload, getQueryParams(context, sdkInstance))
        val body = getBatchSerializer().encodeToJsonElement(ReportAddPayload.serializer(), payload).jsonObject
        val uri = getBaseUriBuilder(sdkInstance).appendEncodedPath("v2/sdk/report").appendPath(sdkInstance.instanceMeta.instanceId).build()
        return ResponseParser().parseReportAddResponse(post(uri, body, batch.payload.meta?.bid))
    }

    /** Stores a crash of the app: its id, time (epoch millis) and stack trace. */
    internal fun addCrash(crash: CrashData) {
        database.insert(CRASHES, null, ContentValues().apply {
            put(CRASH_ID, crash.crashId)
            put(TIME, crash.time)
            put(DETAILS, crash.trace)
        })
    }

    /** Up to [batchSize] recorded crashes, oldest first. */
    internal fun getCrashData(batchSize: Int): List<CrashData> =
        query(CRASHES, batchSize) { CrashData(it.getLong(0), it.getString(1), it.getLong(2), it.getString(3)) }

    /** Keeps the ids of [crashes] as the last synced ones. */
    internal fun saveSyncedCrashData(crashes: List<CrashData>) {
        sdkInstance.preferences(context).edit().putStringSet(KEY_SYNCED_CRASHES, crashes.map { it.crashId }.toSet()).apply()
    }

    internal fun deleteSyncedCrashes(crashes: List<CrashData>) {
        crashes.forEach { database.delete(CRASHES, "$ID = ?", arrayOf(it.id.toString())) }
    }

    /** Posts [logs] to `{base}/v1/sdk/logs`; true when the backend took them. */
    internal fun syncLogs(logs: List<RemoteLog>): Boolean {
        val payload = NetworkPayloadBuilder().buildLogRequestPayload(logs, queryParams = getQueryParams(context, sdkInstance))
        val body = getBatchSerializer().encodeToJsonElement(LogRequestPayload.serializer(), payload).jsonObject
        return post(getBaseUriBuilder(sdkInstance).appendEncodedPath("v1/sdk/logs").build(), body, null) is ResponseSuccess
    }

    private fun post(uri: android.net.Uri, body: JsonObject, requestId: String?) = RestClient(
        getBaseRequestBuilder(uri, RequestType.POST, sdkInstance, null, CoreInternalHelper.getInterceptorRequestHandlers(context, sdkInstance))
            .addBody(body)
            .apply { requestId?.let { addHeader("MOE-REQUEST-ID", it) } }
            .build(),
        sdkInstance,
    ).executeRequest()

    private fun <T> query(table: String, limit: Int, map: (Cursor) -> T): List<T> =
        database.query(table, null, null, null, null, null, "$ID ASC", limit.toString()).use { cursor ->
            generateSequence { if (cursor.moveToNext()) map(cursor) else null }.toList()
        }

    private companion object {
        const val KEY_SDK_ENABLED = "is_sdk_enabled"
        const val KEY_USER_REGISTERED = "is_user_registered"
        const val KEY_BATCH_NUMBER = "batch_number"
        const val KEY_SYNCED_CRASHES = "synced_crash_ids"
        const val DATAPOINTS = "DATAPOINTS"
        const val BATCH_DATA = "BATCH_DATA"
        const val CRASHES = "CRASH_LOGS"
        const val ID = "_id"
        const val DETAILS = "details"
        const val RETRY_COUNT = "retry_count"
        const val RETRY_REASON = "retry_reason"
        const val CRASH_ID = "crash_id"
        const val TIME = "time"
    }
}

/** A recorded crash of the app: its row, id, time (epoch millis) and stack trace. */
internal class CrashData(val id: Long, val crashId: String, val time: Long, val trace: String)
