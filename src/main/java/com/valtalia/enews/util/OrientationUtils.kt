/*
 * Pins an activity to the screen orientation it is showing now and later releases that pin. It
 * combines the display rotation with the configured orientation to pick between the normal and
 * reversed variants.
 */
package com.valtalia.enews.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.Surface
import android.view.WindowManager

object OrientationUtils {

    @JvmStatic
    fun lockOrientation(activity: Activity) {
        val currentOrientation: Int = activity.resources.configuration.orientation
        val display: Int = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        // Rotations 0 and 90 map to the normal portrait or landscape constants, and 180 and 270
        // map to the reversed ones. An orientation that is neither portrait nor landscape leaves
        // the request unchanged.
        if (display == Surface.ROTATION_0 || display == Surface.ROTATION_90) {
            when (currentOrientation) {
                Configuration.ORIENTATION_PORTRAIT ->
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Configuration.ORIENTATION_LANDSCAPE ->
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        } else if (display == Surface.ROTATION_180 || display == Surface.ROTATION_270) {
            when (currentOrientation) {
                Configuration.ORIENTATION_PORTRAIT ->
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                Configuration.ORIENTATION_LANDSCAPE ->
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
        }
    }

    @JvmStatic
    fun unlockOrientation(activity: Activity) {
        // Hands orientation back to the user's preference, undoing lockOrientation.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
    }
}
