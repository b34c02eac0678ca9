package app.lifecycle

import android.app.Activity

/** Told when an activity becomes available and when it stops. */
interface ActivityStateCallbacks {
    fun onActivityAvailable(activity: Activity)

    fun onActivityStopped(activity: Activity)
}
