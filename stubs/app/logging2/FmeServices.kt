/*
 * Stand-in for the feature-management SDK's service container, logger, offline event store and
 * batch uploader (the SDK is not served by any registry, and its servers are not reached). Events
 * and requests are kept in memory; each upload and request is answered as accepted.
 */
package app.logging2

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.tracking.HttpMethod
import com.vwo.packages.logger.enums.LogLevelEnum
import com.wingify.interfaces.logger.LogTransport
import com.wingify.models.OfflineEventData
import com.wingify.models.user.WingifyInitOptions

/** Writes "KEY {details}" lines to the SDK's log transport. */
class ServiceLogger(private val transport: LogTransport) {
    fun log(level: LogLevelEnum, key: String, details: Map<String, String?>) {
        transport.log(level, "$key $details")
    }
}

class ConnectionConfig(val timeoutMs: Int)

/** Online batching thresholds: a batch is sent at [minSize] events or every [uploadTimeInterval] ms. */
class BatchSettings(var minSize: Int = 0, var uploadTimeInterval: Long = 0)

/** Events waiting for the next online batch. */
class BatchQueue {
    private val events = mutableListOf<Map<Any?, Any?>>()

    @Synchronized
    fun add(event: Map<Any?, Any?>) {
        events.add(event)
    }

    @Synchronized
    fun drain(): List<Map<Any?, Any?>> = events.toList().also { events.clear() }
}

/** One SDK instance's account, key, options and helpers. */
class ServiceContainer(
    private val accountId: Long,
    private val sdkKey: String,
    val initOptions: WingifyInitOptions,
    val logger: ServiceLogger? = null,
    val connectionConfig: ConnectionConfig? = null,
) {
    val batchSettings = BatchSettings()
    val batchManager = BatchQueue()

    fun accountId(): Long = accountId

    fun sdkKey(): String = sdkKey

    fun createRequest(method: HttpMethod): String = method.methodName

    fun defaultHeaders(): Map<String, String> = mapOf("Authorization" to sdkKey)
}

object ServiceContainerFactory {
    /** A container for an account seen only in stored events: no options, no logger. */
    fun create(accountId: Int, sdkKey: String): ServiceContainer? =
        ServiceContainer(accountId.toLong(), sdkKey, WingifyInitOptions(false))
}

class UploadResult(val success: Boolean, val uploadedEvents: Int)

object BatchUploader {
    /** Batches accepted so far, in order (no server is reached). */
    val uploaded = mutableListOf<List<Map<Any?, Any?>>>()

    fun upload(
        accountId: Long,
        sdkKey: String,
        batchList: List<Map<Any?, Any?>>,
        serviceContainer: ServiceContainer?,
    ): Boolean {
        synchronized(uploaded) { uploaded.add(batchList) }
        return true
    }
}

/** One request to the SDK's server. */
class ApiRequest(
    val client: String,
    val methodName: String,
    val path: String,
    val params: Map<String, Any?>,
    val payload: Map<String, Any?>,
    val transportSettings: Map<String, Any?>,
    val requestHeaders: Map<String, String>,
    val timeoutMs: Int,
    val contentTypeHeader: String,
)

class ApiResponse(val statusCode: Int)

/** Events kept on the device (table fme_events) until they are uploaded. */
class OfflineEventStore(context: Context, val services: ServiceContainer?) {
    val dbHelper: SQLiteOpenHelper = object : SQLiteOpenHelper(context, "fme_events.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE fme_events (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "accountId INTEGER, sdkKey TEXT, payload TEXT)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    fun add(accountId: Long, sdkKey: String, payload: String) {
        val values = ContentValues().apply {
            put("accountId", accountId)
            put("sdkKey", sdkKey)
            put("payload", payload)
        }
        dbHelper.writableDatabase.insert("fme_events", null, values)
    }

    fun getEvents(accountId: Long, sdkKey: String): List<OfflineEventData> {
        val out = mutableListOf<OfflineEventData>()
        dbHelper.readableDatabase.rawQuery(
            "SELECT id, payload FROM fme_events WHERE accountId = ? AND sdkKey = ?",
            arrayOf(accountId.toString(), sdkKey),
        ).use { c ->
            while (c.moveToNext()) out.add(OfflineEventData(c.getLong(0), sdkKey, accountId, c.getString(1)))
        }
        return out
    }

    fun remove(id: Long) {
        dbHelper.writableDatabase.delete("fme_events", "id = ?", arrayOf(id.toString()))
    }
}
