package com.moengage.inapp.internal

import android.app.Activity
import java.lang.ref.WeakReference

/** The activity in-apps are shown in: the one last given to a show call. */
internal object InAppModuleManager {
    private var activity: WeakReference<Activity>? = null

    fun getActivity(): Activity? = activity?.get()

    fun registerActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }
}
