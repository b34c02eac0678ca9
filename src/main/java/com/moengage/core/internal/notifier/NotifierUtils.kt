/*
 * Builds the Data maps attached to activity state changes: URI and extras when present, plus the
 * activity's class name and instance for lifecycle events, or only URI and extras for a new
 * intent.
 */
package com.moengage.core.internal.notifier

import android.app.Activity
import android.content.Intent
import com.moengage.core.internal.collection.Data
import com.moengage.core.internal.collection.buildDataMap

internal fun getActivityStateData(activity: Activity): Data = buildDataMap {
    activity.intent?.data?.let { put("activityIntentUri", it) }
    activity.intent?.extras?.let { put("activityIntentExtras", it) }
    put("activityName", activity::class.java.name)
    // The instance stored under "activityInstance" is what AppStateCache.trim matches to drop
    // entries for a stopped or destroyed activity.
    put("activityInstance", activity)
}

internal fun getOnNewIntentStateData(intent: Intent): Data = buildDataMap {
    intent.data?.let { put("activityIntentUri", it) }
    intent.extras?.let { put("activityIntentExtras", it) }
}
