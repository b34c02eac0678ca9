/*
 * Classifies a device as a tablet by the current display width in dp.
 */
package com.valtalia.enews.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object TabletUtilsKt {

    @JvmStatic
    fun isTablet(context: Context?): Boolean {
        val dm = DisplayMetrics()
        
        (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay.getMetrics(dm)
        
        // Dividing pixels by density gives the width in dp, e.g. 1200 px at density 1.5 is 800 dp,
        // which counts as a tablet. The width follows the current orientation, so the same device
        // can pass in landscape and fail in portrait.
        val dpi = dm.widthPixels / dm.density
        return dpi >= 720
    }
}
