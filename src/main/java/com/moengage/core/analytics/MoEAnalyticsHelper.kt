package com.moengage.core.analytics

import android.content.Context
import com.moengage.core.Properties
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.data.reports.ReportsManager
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.notifier.Notifier
import org.json.JSONObject

/**
 * Tracks the app's events on the default instance.
 */
object MoEAnalyticsHelper {

    /**
     * Tracks [eventName] with [properties] on the instance's task handler: it is stored for the next
     * report batch and the modules that listen to tracked events (triggers) hear it. Nothing is
     * tracked before MoEngage is initialised.
     */
    fun trackEvent(context: Context, eventName: String, properties: Properties) {
        val instance = SdkInstanceManager.defaultInstance ?: return
        val event = Event(eventName, JSONObject(properties.attributes))
        instance.taskHandler.submit(Job("TRACK_EVENT", false) {
            instance.logger.log { "Core_MoEAnalyticsHelper trackEvent() : $eventName" }
            ReportsManager.trackEvent(context.applicationContext, instance, event)
            Notifier.onEventTracked(instance, event)
        })
    }
}
