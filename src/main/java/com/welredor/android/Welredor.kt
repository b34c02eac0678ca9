package com.welredor.android

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.ps.bt.R
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The Welredor client of one workspace: page views ([trackPage]) and the user's identity
 * ([setIdentity]) are sent, one at a time in order, as events to the backend at the base URL
 * setting `welredor_base_url`. The backend answers with the cohorts the user is in; they are
 * kept in [cohorts] for ad targeting. A failed send is logged and dropped.
 */
class Welredor @JvmOverloads constructor(
    context: Context,
    val workspaceId: UUID,
    private val apiKey: UUID,
    private val aliasProviders: List<AliasProvider> = emptyList(),
    baseUrl: String = baseUrlOverride ?: context.getString(R.string.welredor_base_url),
) {
    private val eventsUrl = baseUrl.toHttpUrl().newBuilder()
        .addPathSegments("v1/workspaces/$workspaceId/events").build()
    private val client = OkHttpClient()
    private val sender: ExecutorService = Executors.newSingleThreadExecutor()
    private val prefs = context.applicationContext.getSharedPreferences("welredor", Context.MODE_PRIVATE)

    /** A random id of this installation, kept across launches. */
    val userId: String = prefs.getString(USER_ID_KEY, null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString(USER_ID_KEY, it).apply() }

    /** When on, events are marked as test traffic and sends are logged. */
    @Volatile
    var developerMode = false

    @Volatile
    private var identity: List<Alias> = emptyList()

    /** The cohorts of the latest backend answer. */
    @Volatile
    var cohorts: List<String> = emptyList()
        private set

    /** Starts tracking a page view; close the tracker when the page goes away. */
    fun trackPage(eventProperties: EventProperties, title: String?, path: Uri?): PageTracker =
        PageTracker(this, eventProperties, title, path)

    /** Replaces the user's aliases and sends them. */
    fun setIdentity(aliases: List<Alias>) {
        identity = aliases.toList()
        send("identify", EventProperties.Builder().build(), null, null)
    }

    internal fun send(event: String, properties: EventProperties, title: String?, path: Uri?) {
        val aliases = identity
        val timestamp = System.currentTimeMillis()
        sender.execute {
            val body = JSONObject()
                .put("event", event)
                .put("userId", userId)
                .put("timestamp", timestamp)
                .put("developerMode", developerMode)
                .put("aliases", JSONArray((aliases + aliasProviders.flatMap { it.aliases() }).map { it.toJson() }))
                .put("properties", properties.toJson())
            title?.let { body.put("title", it) }
            path?.let { body.put("path", it.toString()) }
            post(body)
        }
    }

    private fun post(body: JSONObject) {
        val request = Request.Builder()
            .url(eventsUrl)
            .header("X-Api-Key", apiKey.toString())
            .post(body.toString().toRequestBody(JSON))
            .build()
        try {
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val answer = response.body?.string().orEmpty()
                if (answer.isNotBlank()) {
                    JSONObject(answer).optJSONArray("cohorts")?.let { list ->
                        cohorts = List(list.length()) { list.getString(it) }
                    }
                }
            }
            if (developerMode) Log.d(TAG, "Sent ${body.getString("event")}")
        } catch (e: Exception) {
            Log.w(TAG, "Failed to send ${body.optString("event")}: ${e.message}")
        }
    }

    private fun Alias.toJson() = JSONObject().put("name", name).put("value", value).put("priority", priority)

    class Builder {
        private var context: Context? = null
        private var apiKey: UUID? = null
        private var workspaceId: UUID? = null
        private val aliasProviders = mutableListOf<AliasProvider>()

        fun context(context: Context) = apply { this.context = context }

        fun apiKey(apiKey: UUID) = apply { this.apiKey = apiKey }

        fun workspaceId(workspaceId: UUID) = apply { this.workspaceId = workspaceId }

        fun aliasProvider(aliasProvider: AliasProvider) = apply { aliasProviders += aliasProvider }

        fun build() = Welredor(
            requireNotNull(context) { "context is required" },
            requireNotNull(workspaceId) { "workspaceId is required" },
            requireNotNull(apiKey) { "apiKey is required" },
            aliasProviders.toList(),
        )
    }

    companion object {
        private const val TAG = "Welredor"
        private const val USER_ID_KEY = "user_id"
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** Tests point the backend elsewhere; null uses the `welredor_base_url` setting. */
        @VisibleForTesting
        @JvmStatic
        var baseUrlOverride: String? = null
    }
}
