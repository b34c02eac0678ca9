package sg.com.selsadex.platform.android.iaplinker.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity

/**
 * Simple [ActivityLifecycleCallbacks] to register onResumed callback to apply on [ComponentActivity]
 * Adding new ActivityLifecycleCallbacks will add new callback, not replacing existing ones
 *
 */
internal class ActivityResumedCallbacks(
    val onActivityResumedCallback: (ComponentActivity) -> Unit
) : Application.ActivityLifecycleCallbacks {

    /**
     * Only onActivityResumed does any work; the other callbacks are here only because the
     * interface requires them.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // no-op
    }

    override fun onActivityDestroyed(activity: Activity) {
        // no-op
    }

    override fun onActivityPaused(activity: Activity) {
        // no-op
    }

    /**
     * Plain Activity instances are skipped, so the callback only ever receives a
     * ComponentActivity.
     */
    override fun onActivityResumed(activity: Activity) {
        if (activity is ComponentActivity) {
            onActivityResumedCallback(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // no-op
    }

    override fun onActivityStarted(activity: Activity) {
        // no-op
    }

    override fun onActivityStopped(activity: Activity) {
        // no-op
    }
}
