/*
 * Decodes locally stored images at a reduced resolution sized for a target display area and shows
 * them in an ImageView. setImageInImageViewSafeMode calls getBitmapInSafeMode, which first reads
 * only the image bounds through getImagePropertiesSafeMode. It then derives a requested size from
 * the display dimensions, asks calculateInSampleSize for a power-of-two downsampling factor and
 * decodes the file with that factor. Image URLs are turned into file paths by FileManager.
 */
package com.valtalia.enews.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation

import kotlin.jvm.JvmStatic

/**
 * Image utility class which has general utility methods to handle adaptive resolutions
 */
@Instrumented
object CCIImageUtil {

    //**************************************************************
    // region Public static methods
    // **************************************************************


    /**
     * Returns image as a bitmap in the safe mode from image URL, and display dimension.
     *
     * @param imageUrl      Image URL
     * @param displayWidth  Image display width
     * @param displayHeight Image display height
     * @return The image as a bitmap in the safe mode
     */
    @JvmStatic
    fun getBitmapInSafeMode(imageUrl: String?, displayWidth: Int,
                            displayHeight: Int): Bitmap? {
        var bitmap: Bitmap? = null
        val imageProperties = getImagePropertiesSafeMode(imageUrl)
        // Both bounds must be positive; if the file could not be read they stay at zero or below,
        // and the method returns null without a full decode.
        if (imageProperties != null && imageProperties.outWidth > 0 && imageProperties.outHeight > 0) {
            val options = BitmapFactory.Options()
            // Ratios of display size to image size, applied to the image size
            val widthRatio = displayWidth.toFloat() / imageProperties.outWidth
            val heightRatio = displayHeight.toFloat() / imageProperties.outHeight
            // Example: a 2000x1500 display and a 900x600 image give ratios 2.22 and 2.5, so the
            // requested size is the display size, 2000x1500.
            val displayImageWidthOption = (imageProperties.outWidth * widthRatio).toInt()
            val displayImageHeightOption = (imageProperties.outHeight * heightRatio).toInt()
            options.inSampleSize = calculateInSampleSize(imageProperties, displayImageWidthOption, displayImageHeightOption)
            // With inSampleSize n, BitmapFactory keeps about one pixel in n along each dimension,
            // so the decoded bitmap is roughly the original size divided by n.
            bitmap = BitmapFactoryInstrumentation.decodeFile(AppStorage.getInstance().getAppPath(imageUrl), options)
        }
        return bitmap
    }

    /**
     * Returns image properties in the safe mode from the image URL.
     *
     * @param imageUrl Image URL
     * @return The image properties in the safe mode .
     */
    @JvmStatic
    fun getImagePropertiesSafeMode(imageUrl: String?): BitmapFactory.Options? {
        var options: BitmapFactory.Options? = null
        try {
            options = BitmapFactory.Options()
            // inJustDecodeBounds makes decodeFile fill only outWidth, outHeight and the MIME type
            // without allocating pixels, so reading the size costs little memory.
            options.inJustDecodeBounds = true
            BitmapFactoryInstrumentation.decodeFile(AppStorage.getInstance().getAppPath(imageUrl), options)
        } catch (e: Exception) {
            LogInstrumentation.w(CCIImageUtil::class.java.name, "Exception occured during getting imageProperties : ", e)
        }

        // The options object is returned even when the bounds could not be read, so callers must
        // check outWidth and outHeight themselves.
        return options
    }

    /**
     * Sets the image from the image URL as a bitmap in the safe mode into the image view.
     *
     * @param imageUrl      Image URL
     * @param imageView     Image view to update
     * @param displayWidth  Image display width
     * @param displayHeight Image display height
     */
    @JvmStatic
    fun setImageInImageViewSafeMode(imageUrl: String, imageView: ImageView,
                                    displayWidth: Int, displayHeight: Int) {
        val newImageBitmap = getBitmapInSafeMode(imageUrl, displayWidth, displayHeight)
        if (newImageBitmap != null) {
            // Update image view
            imageView.setImageBitmap(newImageBitmap)
        } else {
            // A null bitmap leaves the ImageView's current image in place and only logs a warning.
            LogInstrumentation.w(CCIImageUtil.javaClass.name, "Could not find or decode image with url : $imageUrl")
        }
    }

    // endregion

    /**
     * Calculates the sample size that
     * the [BitmapFactory] will downsample the image by.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of bitmap
        val height = options.outHeight
        val width = options.outWidth

        // A value of 1 means no downsampling, and it is the result whenever the image already fits
        // within the requested size.
        var inSampleSize = 1

        LogInstrumentation.d(CCIImageUtil::class.java.name, "Bitmap actual width , height : $width , $height")
        LogInstrumentation.d(CCIImageUtil::class.java.name, "Bitmap requested width , height : $reqWidth , $reqHeight")

        if (height > reqHeight || width > reqWidth) {
            try {
                // Example: a 4000x3000 image with a 1000x750 request has halves of 2000x1500. The
                // loop raises the factor to 2 and then to 4, and stops because 2000/4 is below
                // 1000, so it returns 4 and the image decodes to 1000x750.
                val halfHeight = height / 2
                val halfWidth = width / 2

                // Double the sample size while both halved dimensions still cover the requested size
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            } catch (e: Exception) {
                LogInstrumentation.e(CCIImageUtil::class.java.name, "Got exception when image scalling : $e")
                // Any exception inside the loop returns the factor reached so far instead of
                // propagating.
                return inSampleSize
            }
        }
        LogInstrumentation.d(CCIImageUtil::class.java.name, " inSampleSize : $inSampleSize")
        return inSampleSize
    }
}
