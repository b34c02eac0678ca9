package com.moengage.inapp

import android.content.Context
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.inapp.internal.InAppInstanceProvider
import com.moengage.inapp.model.enums.InAppPosition

/** The in-app module's calls for the app, on the default SDK instance (none before MoEngage starts). */
object MoEInAppHelper {

    /** Shows an in-app allowed in the current contexts over [context]'s activity. */
    fun showInApp(context: Context) {
        SdkInstanceManager.defaultInstance?.let { InAppInstanceProvider.getController(it).showInApp(context) }
    }

    /** Shows a nudge of [position] allowed in the current contexts over [context]'s activity. */
    fun showNudge(context: Context, position: InAppPosition = InAppPosition.ANY) {
        SdkInstanceManager.defaultInstance?.let { InAppInstanceProvider.getController(it).showNudge(context, position) }
    }

    /** Limits the in-apps shown to those of [contexts] (and those without contexts). */
    fun setInAppContext(contexts: Set<String>) {
        SdkInstanceManager.defaultInstance?.let { InAppInstanceProvider.getController(it).contexts = contexts }
    }

    fun resetInAppContext() = setInAppContext(emptySet())
}
