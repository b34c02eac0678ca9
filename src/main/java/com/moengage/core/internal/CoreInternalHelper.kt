package com.moengage.core.internal

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.model.PushTokens
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.database.DataAccessor
import com.moengage.core.internal.rest.interceptor.RequestHandler
import com.moengage.core.internal.storage.database.DbAdapter
import com.moengage.core.internal.storage.preference.SharedPrefHandler

/** The core's calls for the SDK's other modules. */
object CoreInternalHelper {

    /** The push tokens stored for [sdkInstance] (the FCM token under `registration_id`). */
    fun getPushTokens(context: Context, sdkInstance: SdkInstance): PushTokens =
        PushTokens(sdkInstance.preferences(context).getString(FCM_TOKEN_KEY, null).orEmpty())

    /** Stores a push token of [sdkInstance] under [key]. */
    fun storePushToken(context: Context, sdkInstance: SdkInstance, key: String, token: String) {
        sdkInstance.logger.log { "Core_CoreInternalHelper storePushToken() : $key" }
        sdkInstance.preferences(context).edit().putString(key, token).apply()
    }

    /** The request handlers of [sdkInstance]'s calls, by name; the core adds none of its own. */
    fun getInterceptorRequestHandlers(context: Context, sdkInstance: SdkInstance): Map<String, RequestHandler> = emptyMap()

    /** The storage of [sdkInstance]: its preferences and its own database, which each module adds tables to. */
    fun getDataAccessor(context: Context, sdkInstance: SdkInstance): DataAccessor =
        dataAccessors.getOrPut(sdkInstance.instanceMeta.instanceId) {
            val helper = object : SQLiteOpenHelper(context.applicationContext, "MOEInteractions_${sdkInstance.instanceMeta.instanceId}", null, 1) {
                override fun onCreate(db: SQLiteDatabase) {}
                override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }
            DataAccessor(SharedPrefHandler(sdkInstance.preferences(context)), DbAdapter(helper))
        }

    private val dataAccessors = CachedInstanceProvider<DataAccessor>()

    private const val FCM_TOKEN_KEY = "registration_id"
}
