package com.moengage.core.internal

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.moengage.core.internal.authorization.AUTHENTICATION_HANDLER
import com.moengage.core.internal.authorization.AuthenticationHandler
import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.model.InSessionAttributes
import com.moengage.core.internal.model.PushTokens
import com.moengage.core.internal.model.VisitType
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.database.DataAccessor
import com.moengage.core.internal.rest.interceptor.RequestHandler
import com.moengage.core.internal.storage.database.DbAdapter
import com.moengage.core.internal.storage.preference.SharedPrefHandler
import java.util.Calendar
import java.util.Locale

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

    /** The request handlers of [sdkInstance]'s calls, by name: the instance's authentication handler. */
    fun getInterceptorRequestHandlers(context: Context, sdkInstance: SdkInstance): Map<String, RequestHandler> =
        mapOf(AUTHENTICATION_HANDLER to authenticationHandlers.getOrPut(sdkInstance.instanceMeta.instanceId) { AuthenticationHandler(sdkInstance) })

    /** The storage of [sdkInstance]: its preferences and its own database, which each module adds tables to. */
    fun getDataAccessor(context: Context, sdkInstance: SdkInstance): DataAccessor =
        dataAccessors.getOrPut(sdkInstance.instanceMeta.instanceId) {
            val helper = object : SQLiteOpenHelper(context.applicationContext, "MOEInteractions_${sdkInstance.instanceMeta.instanceId}", null, 1) {
                override fun onCreate(db: SQLiteDatabase) {}
                override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }
            DataAccessor(SharedPrefHandler(sdkInstance.preferences(context)), DbAdapter(helper))
        }

    /** The attributes of the current session: a new or returning visit, the day and the hour. */
    internal fun getInSessionAttributes(context: Context, sdkInstance: SdkInstance): InSessionAttributes {
        val calendar = Calendar.getInstance()
        val preferences = sdkInstance.preferences(context)
        val visitType = if (preferences.getBoolean(RETURNING_VISIT_KEY, false)) VisitType.RETURNING else VisitType.NEW
        preferences.edit().putBoolean(RETURNING_VISIT_KEY, true).apply()
        return InSessionAttributes(
            visitType,
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).orEmpty().uppercase(Locale.US),
            calendar.get(Calendar.HOUR_OF_DAY).toString(),
        )
    }

    /** The user's stored identities (attribute name to value); none before the user is identified. */
    fun getUserIdentities(context: Context, sdkInstance: SdkInstance): Map<String, String> =
        getUserUniqueId(context, sdkInstance)?.let { mapOf(USER_ID_KEY to it) } ?: emptyMap()

    /** The unique id the app set for the user, if any. */
    fun getUserUniqueId(context: Context, sdkInstance: SdkInstance): String? =
        sdkInstance.preferences(context).getString(USER_ID_KEY, null)

    private val dataAccessors = CachedInstanceProvider<DataAccessor>()
    private val authenticationHandlers = CachedInstanceProvider<AuthenticationHandler>()

    private const val FCM_TOKEN_KEY = "registration_id"
    private const val USER_ID_KEY = "user_attribute_unique_id"
    private const val RETURNING_VISIT_KEY = "returning_visit"
}
