/*
 * Decodes image files, resolved through AppStorage's app path, at a reduced size to limit memory
 * use. decodeScaledBitmap first reads only the image bounds through readImageBounds. It then
 * derives the requested size, picks a power-of-two inSampleSize with computeSampleSize and decodes
 * a second time with it. loadImageInto shows the result in an ImageView or logs a warning.
 */
package com.valtalia.enews.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import com.newrelic.agent.android.instrumentation.LogInstrumentation

object BitmapLoader {
    private val TAG = BitmapLoader::class.java.name

    @JvmStatic
    fun decodeScaledBitmap(path: String?, newWidth: Int, newHeight: Int): Bitmap? {
        val imageProperties = readImageBounds(path)
        if (imageProperties != null) {
            val width = imageProperties.outWidth
            val height = imageProperties.outHeight
            // Non-positive bounds mean the bounds pass produced no usable size, so null is
            // returned without a second decode.
            if (width > 0 && height > 0) {
                val optDownscale = BitmapFactory.Options()
                // Multiplying each size by its own ratio brings reqWidth and reqHeight back to
                // about newWidth and newHeight, allowing for float truncation.
                val widthScaleRatio = scaleRatio(width, newWidth)
                val heightScaleRatio = scaleRatio(height, newHeight)
                val reqWidth = scaleDimension(width, widthScaleRatio)
                val reqHeight = scaleDimension(height, heightScaleRatio)
                optDownscale.inSampleSize =
                    computeSampleSize(imageProperties, reqWidth, reqHeight)
                // The second decode applies the sample size to the same resolved path.
                return BitmapFactoryInstrumentation.decodeFile(
                    AppStorage.getInstance().getAppPath(path), optDownscale
                )
            }
        }
        return null
    }

    @JvmStatic
    fun readImageBounds(path: String?): BitmapFactory.Options? {
        var imageProperties: BitmapFactory.Options? = null
        try {
            imageProperties = BitmapFactory.Options()
            // Only outWidth and outHeight are filled in; no pixel memory is allocated.
            imageProperties.inJustDecodeBounds = true
            BitmapFactoryInstrumentation.decodeFile(
                AppStorage.getInstance().getAppPath(path), imageProperties
            )
        } catch (e: Exception) {
            // The options object is still returned after an exception, so the caller checks the
            // bounds itself.
            LogInstrumentation.w(TAG, "Exception occured during getting imageProperties : ", e)
        }
        return imageProperties
    }

    @JvmStatic
    fun loadImageInto(imageUrl: String, imageView: ImageView, newWidth: Int, newHeight: Int) {
        // When the result is null, the ImageView keeps its previous image.
        val bitmap = decodeScaledBitmap(imageUrl, newWidth, newHeight)
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
        } else {
            LogInstrumentation.w(TAG, "Could not find or decode image with url : $imageUrl")
        }
    }

    fun scaleRatio(size: Int, newSize: Int): Float {
        // Only called from decodeScaledBitmap after size has been checked to be positive.
        return newSize / size.toFloat()
    }

    fun scaleDimension(size: Int, ratio: Float): Int {
        // toInt truncates toward zero.
        return (size * ratio).toInt()
    }

    fun computeSampleSize(
        imageProperties: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val height = imageProperties.outHeight
        val width = imageProperties.outWidth
        LogInstrumentation.d(
            TAG,
            "Bitmap actual width , height : " + Integer.toString(width) + " , " + Integer.toString(
                height
            )
        )
        LogInstrumentation.d(
            TAG,
            "Bitmap requested width , height : " + Integer.toString(reqWidth) + " , " + Integer.toString(
                reqHeight
            )
        )
        var inSampleSize = 1
        // An image that already fits the request keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            try {
                val hHalf = height / 2
                val wHalf = width / 2
                // The size doubles while the halved sizes are still at least the request. Example:
                // 4000x3000 with request 1000x750 goes 1 to 2 to 4 and stops, so it decodes at
                // 1000x750 with neither side below the request.
                while (hHalf / inSampleSize >= reqHeight && wHalf / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            } catch (e: Exception) {
                LogInstrumentation.e(TAG, "Got exception when image scalling : $e")
                // On an exception, the sample size reached so far is returned.
                return inSampleSize
            }
        }
        LogInstrumentation.d(TAG, " inSampleSize : " + Integer.toString(inSampleSize))
        return inSampleSize
    }
}
