/*
 * Prints a bitmap through the AndroidX print helper, and saves a bitmap as a PNG in the app cache,
 * returning a FileProvider content URI that can be shared.
 */
package com.valtalia.enews.util

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import android.net.Uri
import androidx.print.PrintHelper as PrintJobHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

object PrintHelper {

    fun printBitmap(context: Context,
                    bitmap: Bitmap,
                    jobName: String = "Print image",
                    isPortrait: Boolean = true) {

        val printHelper = PrintJobHelper(context)
        // FIT scales the whole image to the page without cropping.
        val scaleMode = PrintJobHelper.SCALE_MODE_FIT
        val orientation = if(isPortrait) PrintJobHelper.ORIENTATION_PORTRAIT else PrintJobHelper.ORIENTATION_LANDSCAPE

        printHelper.setScaleMode(scaleMode)
        printHelper.setOrientation(orientation)
        printHelper.printBitmap(jobName, bitmap)
    }

    /**
     * Returns success with the content URI, or failure for an IOException; other exceptions, such
     * as getUriForFile rejecting a path the provider does not cover, propagate to the caller.
     */
    fun saveImageToCache(context: Context, image: Bitmap, name: String): Result<Uri> {
        var fos: OutputStream? = null
        return try {
            val imagesFolder = File(context.cacheDir, "images")
            if (!imagesFolder.exists()) {
                // The images subfolder of the cache directory is created on first use; a file with
                // the same name is overwritten.
                imagesFolder.mkdirs()
            }

            val file = File(imagesFolder, name)

            fos = FileOutputStream(file)
            // use closes the stream even if compressing fails.
            fos.use {
                // PNG is lossless, so the quality value 90 has no effect.
                image.compress(Bitmap.CompressFormat.PNG, 90, fos)
                fos.flush()
            }

            Result.success(FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                file))
        } catch (e: IOException) {
            Result.failure(e)
        }
    }
}
