/*
 * Static display helpers for converting dp to pixels, rendering a view into a bitmap and reading
 * the display size.
 */
package com.valtalia.enews.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.Display
import android.view.View

object DisplayUtilsKt {
    
    @JvmStatic
    fun dpToPx(pDisplayMetrics: DisplayMetrics, pDP: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive input, e.g. 10 dp
        // at density 2.625 gives 26.75, which becomes 27.
        return (pDP * pDisplayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun captureView(view: View): Bitmap {
        // A view that has not been laid out yet gets a fixed 1000x1000 bitmap instead of a
        // zero-height one, which createBitmap would reject.
        val bitmap = if (view.height <= 0) {
            Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)
        } else {
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun getDisplayHeight(display: Display): Int {
        val size = Point()
        // getSize fills the point with the width in x and the height in y, both in pixels.
        display.getSize(size)
        return size.y
    }

    @JvmStatic
    fun getDisplayWidth(display: Display): Int {
        val size = Point()
        display.getSize(size)
        return size.x
    }
}
