/*
 * Connects the share action to the activity: processBitmap receives the cropped bitmap, the
 * publication and the date, with ShareFileCallback.shareFile as the File handler.
 */
package sg.com.selsadex.platform.android.epaper.crop

import android.graphics.Bitmap
import sg.com.selsadex.platform.android.epaper.data.Publication

internal class CropShareCallback(
    private val activity: EPaperPdfCropperActivity,
    private val publication: Publication,
    private val publicationDate: String,
) {
    fun onBitmapCropped(bitmap: Bitmap) {
        activity.processBitmap(
            bitmap,
            publication,
            publicationDate,
            ShareFileCallback(activity)::shareFile,
        )
    }
}
