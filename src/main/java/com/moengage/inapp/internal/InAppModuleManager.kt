package com.moengage.inapp.internal

import android.app.Activity
import com.moengage.inapp.internal.exceptions.ActivityInstanceNotFoundException
import java.lang.ref.WeakReference

/** The activity in-apps are shown in: the one last given to a show call. */
internal object InAppModuleManager {
    private var activity: WeakReference<Activity>? = null

    fun getActivity(): Activity? = activity?.get()

    @Throws(ActivityInstanceNotFoundException::class)
    fun getCurrentActivity(): Activity = getActivity() ?: throw ActivityInstanceNotFoundException()

    fun registerActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }
}
