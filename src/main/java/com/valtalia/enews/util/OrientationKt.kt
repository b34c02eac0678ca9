/*
 * Locks an activity to the orientation it is currently showing, or hands rotation back to the
 * user's setting.
 */
package com.valtalia.enews.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.Surface
import android.view.WindowManager

object OrientationKt {

    @JvmStatic
    fun applyCurrentOrientation(activity: Activity) {
        val currentOrientation = activity.resources.configuration.orientation
        // Rotation is measured from the display's natural orientation, while the configuration
        // orientation says whether the screen is currently taller or wider.
        val currentDisplayRotation = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        // Rotations 0 and 90 lock to the normal portrait or landscape variant, and 180 and 270 to
        // the reverse variant; e.g. a phone held upside down in portrait reports 180 and locks to
        // reverse portrait. If the orientation is neither portrait nor landscape, nothing is set.
        when (currentDisplayRotation) {
            Surface.ROTATION_0, Surface.ROTATION_90 -> if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            Surface.ROTATION_180, Surface.ROTATION_270 -> if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
        }
    }

    @JvmStatic
    fun setSensorOrientation(activity: Activity) {
        // USER follows the user's rotation preference, which undoes any lock set by
        // applyCurrentOrientation.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
    }
}
