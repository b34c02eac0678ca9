package com.moengage.core.internal.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.data.reports.ReportsManager
import com.moengage.core.internal.notifier.Notifier
import com.moengage.core.internal.notifier.appstate.AppState

/**
 * The core's activity lifecycle callbacks: each activity state goes to the global and the default
 * instance's app-state notifiers, the app goes to the foreground with the first started activity and
 * to the background with the last stopped one (where the instance's report batches are synced), and a new intent of a started activity reaches the
 * instance through [ActivityIntentConsumer].
 */
internal object ActivityLifecycleHandler : Application.ActivityLifecycleCallbacks {

    private var application: Application? = null
    private var startedActivities = 0

    @Synchronized
    fun register(application: Application) {
        if (this.application === application) return
        this.application = application
        startedActivities = 0
        application.registerActivityLifecycleCallbacks(this)
    }

    fun isAppForeground(): Boolean = startedActivities > 0

    private fun notify(state: AppState, activity: Activity) {
        Notifier.notifyActivityStateChange(state, activity)
        SdkInstanceManager.defaultInstance?.let { Notifier.notifyActivityStateChange(state, activity, it) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        notify(AppState.ACTIVITY_CREATED, activity)
        (activity as? ComponentActivity)?.addOnNewIntentListener { intent ->
            SdkInstanceManager.defaultInstance?.let { ActivityIntentConsumer(it).accept(intent) }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedActivities++ == 0) {
            Notifier.onAppForeground()
            SdkInstanceManager.defaultInstance?.let { Notifier.onAppForeground(it) }
        }
        notify(AppState.ACTIVITY_STARTED, activity)
    }

    override fun onActivityResumed(activity: Activity) = notify(AppState.ACTIVITY_RESUMED, activity)

    override fun onActivityPaused(activity: Activity) = notify(AppState.ACTIVITY_PAUSED, activity)

    override fun onActivityStopped(activity: Activity) {
        notify(AppState.ACTIVITY_STOPPED, activity)
        if (--startedActivities == 0) {
            Notifier.onAppBackground()
            SdkInstanceManager.defaultInstance?.let {
                Notifier.onAppBackground(it)
                ReportsManager.onAppBackground(activity.applicationContext, it)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) = notify(AppState.ACTIVITY_DESTROYED, activity)
}
