/*
 * Base lifecycle handler with empty callbacks, so subclasses override only the activity events
 * they need.
 */
package app.lifecycle

import android.app.Activity
import com.onesignal.core.internal.application.IActivityLifecycleHandler

open class ActivityStateListener : IActivityLifecycleHandler {
    override fun onActivityAvailable(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
}
