/*
 * Fetches an SDK instance's in-app campaign meta from the server and keeps it in the instance's
 * preferences as a JSON list, with the last sync time and the server's sync interval beside it.
 * fetchInAppCampaignMeta writes the list and deleteExpiredCampaigns rewrites it. Neither touches
 * cachedCampaigns, so updateCache has to run after them before the cache matches what is stored.
 * getLastSyncTime and getApiSyncInterval read back what a fetch stored: 0 and 900 seconds when
 * nothing is stored.
 */
package com.moengage.inapp.internal.repository

import android.content.Context
import com.moengage.core.internal.exception.NetworkRequestFailedException
import com.moengage.core.internal.model.DeviceType
import com.moengage.core.internal.model.InSessionAttributes
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.database.DataAccessor
import com.moengage.core.internal.model.network.UserIdentifiers
import com.moengage.core.internal.rest.RequestType
import com.moengage.core.internal.rest.ResponseSuccess
import com.moengage.core.internal.rest.RestClient
import com.moengage.core.internal.rest.interceptor.RequestHandler
import com.moengage.core.internal.utils.currentSeconds
import com.moengage.core.internal.utils.getBaseRequestBuilder
import com.moengage.core.internal.utils.getBaseUriBuilder
import com.moengage.core.internal.utils.getDefaultJsonSerializer
import com.moengage.core.internal.utils.getQueryParams
import com.moengage.inapp.internal.model.meta.InAppCampaign
import com.moengage.inapp.internal.model.network.InAppMetaPayload
import com.moengage.inapp.internal.model.network.InAppMetaResponse
import com.moengage.inapp.internal.model.testinapp.TestInAppMeta
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject

/**
 * The in-app campaigns of an SDK instance: the meta is fetched from `{base}/v3/campaigns/inappmeta`
 * and kept in the instance's preferences with its sync time and interval; [cachedCampaigns] holds
 * them after [updateCache].
 */
internal class InAppRepository(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    private val dataAccessor: DataAccessor,
    private val interceptorRequestHandlers: Map<String, RequestHandler>,
) {
    /**
     * One serializer handles every encode and decode here, so the server's response and the stored
     * string are read with the same settings.
     */
    private val json = getDefaultJsonSerializer()
    private val campaignListSerializer = ListSerializer(InAppCampaign.serializer())

    /**
     * Volatile, so a list that updateCache assigns on one thread is seen by readers on another.
     * The list is replaced whole, never changed in place, and stays empty until the first
     * updateCache.
     */
    @Volatile
    var cachedCampaigns: List<InAppCampaign> = emptyList()
        private set

    /**
     * A failed call throws before anything is written, so the stored campaigns, interval and sync
     * time stay as they were.
     */
    fun fetchInAppCampaignMeta(
        deviceType: DeviceType,
        isNotificationEnabled: Boolean,
        inSessionAttributes: InSessionAttributes,
        identifiers: UserIdentifiers,
        testInAppMeta: TestInAppMeta?,
    ) {
        // The core's common query parameters, plus the device type's name and whether
        // notifications are enabled.
        val queryParams = getQueryParams(context, sdkInstance)
            .putString("device_type", deviceType.name)
            .putBoolean("push_opt_in_status", isNotificationEnabled)
            .build()
        // The test campaign's data is included only while one is active; otherwise that part is
        // null.
        val payload = InAppMetaPayload(queryParams, testInAppMeta?.testData, inSessionAttributes, identifiers)
        val uri = getBaseUriBuilder(sdkInstance).appendEncodedPath("v3/campaigns/inappmeta").build()
        val request = getBaseRequestBuilder(uri, RequestType.POST, sdkInstance, null, interceptorRequestHandlers)
            .addBody(json.encodeToJsonElement(InAppMetaPayload.serializer(), payload) as JsonObject)
            .build()
        // Any result other than ResponseSuccess becomes NetworkRequestFailedException.
        val response = RestClient(request, sdkInstance).executeRequest() as? ResponseSuccess
            ?: throw NetworkRequestFailedException("Meta API failed")
        val meta = json.decodeFromString(InAppMetaResponse.serializer(), response.data)
        // The campaigns are decoded into InAppCampaign and then encoded again for storage. The
        // stored list therefore holds only the fields InAppCampaign declares, and an entry that
        // fails to decode stops the fetch before anything is stored.
        val campaigns = json.decodeFromJsonElement(campaignListSerializer, meta.campaigns)
        dataAccessor.preference.putString(CAMPAIGNS_KEY, json.encodeToString(campaignListSerializer, campaigns))
        // A zero or negative interval is not stored, so the previous interval stays in force, or
        // 900 seconds if none was ever stored.
        if (meta.syncInterval > 0) dataAccessor.preference.putLong(SYNC_INTERVAL_KEY, meta.syncInterval)
        // Written last, so the sync time moves forward only after the campaigns were stored.
        dataAccessor.preference.putLong(LAST_SYNC_KEY, currentSeconds())
    }

    /** The test campaign opened from the dashboard; this build receives none. */
    fun getTestInAppMetaData(): TestInAppMeta? = null

    /**
     * Seconds from currentSeconds; 0 until a fetch has succeeded.
     */
    fun getLastSyncTime(): Long = dataAccessor.preference.getLong(LAST_SYNC_KEY, 0)

    fun getApiSyncInterval(): Long = dataAccessor.preference.getLong(SYNC_INTERVAL_KEY, DEFAULT_SYNC_INTERVAL)

    fun deleteExpiredCampaigns() {
        // Keeps only campaigns whose expiry is later than now, in seconds. With now at 1000, a
        // campaign expiring at 1000 is removed and one at 1001 stays. A campaign without
        // expiry_time has Long.MAX_VALUE and is never removed.
        val now = currentSeconds()
        dataAccessor.preference.putString(CAMPAIGNS_KEY, json.encodeToString(campaignListSerializer, storedCampaigns().filter { it.expiryTime > now }))
    }

    fun updateCache() {
        cachedCampaigns = storedCampaigns()
    }

    /**
     * Before any fetch the key is absent, which gives an empty list rather than null.
     */
    private fun storedCampaigns(): List<InAppCampaign> =
        dataAccessor.preference.getString(CAMPAIGNS_KEY, null)?.let { json.decodeFromString(campaignListSerializer, it) } ?: emptyList()

    private companion object {
        const val CAMPAIGNS_KEY = "inapp_campaigns"
        const val LAST_SYNC_KEY = "inapp_last_sync_time"
        const val SYNC_INTERVAL_KEY = "inapp_api_sync_interval"
        const val DEFAULT_SYNC_INTERVAL = 900L
    }
}
