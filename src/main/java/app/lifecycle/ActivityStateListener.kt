package app.lifecycle

import android.app.Activity

/**
 * Empty defaults let subclasses override only the callbacks they need.
 */
open class ActivityStateListener : ActivityStateCallbacks {
    override fun onActivityAvailable(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
}
